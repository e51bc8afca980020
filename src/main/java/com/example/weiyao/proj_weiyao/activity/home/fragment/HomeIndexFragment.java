/*
 * Builds the home screen. onCreateView inflates the layout, findView binds its widgets, and
 * initView wires the grid adapter, starts the content request and fills the fixed category row.
 * The request callback splits the reply into three lists backing the banner carousel, the activity
 * strip and the recommendation grid. It redraws only the parts whose list came back non-empty.
 * Banner, activity and grid entries open PurchaseDrugDetailActivity; category tiles open
 * MedicineSaleActivity with a status code or WebViewActivity.
 */
package com.example.weiyao.proj_weiyao.activity.home.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.home.HomeSearchActivity;
import com.example.weiyao.proj_weiyao.activity.home.MedicineSaleActivity;
import com.example.weiyao.proj_weiyao.activity.home.adapter.RecommendListAdapter;
import com.example.weiyao.proj_weiyao.activity.home.entity.RecommendMessageInfo;
import com.example.weiyao.proj_weiyao.activity.login.WebViewActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseDrugDetailActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectIndexBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.ImageLoaderUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.RegexUtil;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.AbSlidingPlayView;
import com.example.weiyao.proj_weiyao.view.AutoVerticalScrollTextView;
import com.example.weiyao.proj_weiyao.view.MyGridView;
import com.example.weiyao.proj_weiyao.view.MyScrollView;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：首页fragment
 *
 */
public class HomeIndexFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tvHomeSearch;//头部搜索
    private LinearLayout linHomeContent;//中部分类内容
    private LinearLayout linContent;//内容
    private MyGridView gridRecommendContent;//推荐内容
    private MyScrollView scrollViewContent;
    private RelativeLayout linear;//banner容器
    /**
     * Banner items from em1. bannerUrlShow adds one image per element in list order, and the
     * carousel click handler indexes this list by the clicked position.
     */
    private List<RecommendMessageInfo> bannerArray;
    /**
     * Activity items from em2; each view that activityMessageShow builds looks its element up here
     * by index when tapped.
     */
    private List<RecommendMessageInfo> activityArray;
    /**
     * The very instance handed to mAdapter, which keeps the reference. It must be changed in place
     * with clear and addAll and then followed by notifyDataSetChanged, because a new list object
     * would never reach the grid.
     */
    private ArrayList<RecommendMessageInfo> recommendArray;
    private RecommendListAdapter mAdapter;
    /**
     * Holds the display width once bannerUrlShow has run; homeChoice uses its own local width
     * instead.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Carousel inside the most recent banner header; it is replaced each time bannerUrlShow builds
     * a new header.
     */
    private AbSlidingPlayView slidingPlayView;
    private LoadingUtils loadingUtils;
    /**
     * 首页消息
     */
    private AutoVerticalScrollTextView verticalScrollTV;
    //中间分类
    //home_choice显示用
    private String[] homeMessage = {
            "微药严选", "合资专区", "活动专区", "药世界", "药咨询"
    };
    //获取对应图片

    private int[] imageIdArray = new int[]{
            R.mipmap.home_sales_logo, R.mipmap.home_chemical_logo, R.mipmap.home_integral_logo, R.mipmap.home_middle_logo,
            R.mipmap.home_care_logo,};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and kept in the view field, which is the root findView searches.
        view = LinearLayout.inflate(getActivity(), R.layout.activity_home_index, null);
        findView();
        initView();
        return view;
    }

    /**
     * 找到id
     */
    public void findView() {
        // Each lookup assumes the id exists in activity_home_index; a missing id leaves the field
        // null, and the first use in initView then throws.
        linHomeContent = (LinearLayout) view.findViewById(R.id.lin_home_content);
        linear = (RelativeLayout) view.findViewById(R.id.linear);
        linContent = (LinearLayout) view.findViewById(R.id.lin_content);
        gridRecommendContent = (MyGridView) view.findViewById(R.id.grid_recommend_content);
        scrollViewContent = (MyScrollView) view.findViewById(R.id.scrollView_content);
        tvHomeSearch = (TextView) view.findViewById(R.id.tv_home_search);
        verticalScrollTV = (AutoVerticalScrollTextView) view.findViewById(R.id.textview_auto_roll);

    }

    private int num = 1;

    /**
     * 加载布局
     */
    public void initView() {
        // The lists are created before the adapter and the request so that the adapter and the
        // callback work on the same instances.
        bannerArray = new ArrayList<>();
        activityArray = new ArrayList<>();
        recommendArray = new ArrayList<>();
        loadingUtils = new LoadingUtils();
        //商品列表
        mAdapter = new RecommendListAdapter(recommendArray, getActivity());
        // The grid stays empty until the request callback fills recommendArray and calls
        // notifyDataSetChanged.
        gridRecommendContent.setAdapter(mAdapter);
        //让ScrollView显示在它的最顶部
        scrollViewContent.scrollTo(0, 0);
        scrollViewContent.fullScroll(ScrollView.FOCUS_UP);
        scrollViewContent.smoothScrollTo(0, 0);
        //设置监听
        tvHomeSearch.setOnClickListener(this);
        //滚动字幕
        verticalScrollTV.setText("积分兑换活动开始了");
        //首页推荐内容
        homeIndexMessage();
        //home_choice中间分类
        homeChoice();
        //商品点击
        onItemMessage();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Only the search box registers this listener, so only its id is handled; any other id
        // falls through with no action.
        switch (v.getId()) {
            case R.id.tv_home_search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 点击详情
     */
    private void onItemMessage() {
        // position indexes the adapter's list, which is recommendArray. The detail screen receives
        // the provider field under the extra name producer.
        gridRecommendContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendMessageInfo info = mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), PurchaseDrugDetailActivity.class);
                intent.putExtra("goodsId", info.getGoodsID());
                intent.putExtra("producer", info.getProvider());
                startActivity(intent);
            }
        });
    }

    /**
     * 推荐内容接口
     */
    public void homeIndexMessage() {
        // The request is asynchronous, and the three lists are filled in the callback. Each
        // response replaces what is already there.
        RequestParams requestParams = new RequestParams();
        // ViewConstants.userId is read once, when the request is built; a value set afterwards
        // does not reach this request.
        requestParams.put("Userid", ViewConstants.userId);
        requestParams.put("WebPara", ",100,1");
        HttpRestClient.get("QN_GOODS_LIST_INDEX_HEAD_AZ", requestParams,
                new ResponseUtils() {
                    @Override
                    public void getResult(int httpCode, String result) {
                        // A reply that comes after the fragment has left its activity (the app
                        // was closed meanwhile) has nowhere to be shown.
                        if (getActivity() == null) {
                            return;
                        }
                        // The body is parsed only when the HTTP code equals
                        // HttpAPI.HTTP_SUCCESS_CODE; any other code goes to the generic error
                        // toast below.
                        if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                            //注意！！！ 此处的fast转化中的适用范围 处理list集合的转化 直接用上下文所需要的类型
                            ObjectIndexBean homeIndexEntityObject = FastJsonUtils.json2obj(result, new TypeReference<ObjectIndexBean>() {
                            });
                            loadingUtils.LoadingDialogDismiss();
                            // A status other than the string "1" counts as a failure: nothing is
                            // redrawn, and the server's message is shown as a toast.
                            if ("1".equals(homeIndexEntityObject.getStatus())) {
                                // 对应的data做分情况处理
                                if (homeIndexEntityObject.getData() != null) {
                                    //处理banner
                                    if (homeIndexEntityObject.getData().getEm1() != null && homeIndexEntityObject.getData().getEm1().size() > 0) {
                                        // An absent or empty em1 skips this block, so a banner
                                        // from an earlier response stays on screen; em2 and em3
                                        // below follow the same rule.
                                        bannerArray.clear();
                                        bannerArray.addAll(homeIndexEntityObject.getData().getEm1());
                                        // This builds a new header from the whole bannerArray and
                                        // puts it in linear in place of the old one.
                                        bannerUrlShow();
                                    }
                                    //处理活动
                                    if (homeIndexEntityObject.getData().getEm2() != null && homeIndexEntityObject.getData().getEm2().size() > 0) {
                                        activityArray.clear();
                                        activityArray.addAll(homeIndexEntityObject.getData().getEm2());
                                        // This puts one view in linContent for every element of
                                        // the whole activityArray.
                                        activityMessageShow();
                                    }
                                    //处理为你推荐
                                    if (homeIndexEntityObject.getData().getEm3() != null && homeIndexEntityObject.getData().getEm3().size() > 0) {
                                        recommendArray.clear();
                                        recommendArray.addAll(homeIndexEntityObject.getData().getEm3());
                                        // recommendArray is the adapter's own list, so this call
                                        // is what makes the grid redraw with the new items.
                                        mAdapter.notifyDataSetChanged();
                                    }


                                }

                            } else {
                                ToastUtils.getStance(getActivity()).showShortToast(homeIndexEntityObject.getMessage());
                            }
                            // The loading dialog is dismissed on every path after the activity
                            // check: success, a failure status and an HTTP error alike.
                            loadingUtils.LoadingDialogDismiss();
                        } else {
                            loadingUtils.LoadingDialogDismiss();
                            // A failed HTTP code shows the app_error string, not any text from the
                            // body.
                            Toast.makeText(getActivity(), R.string.app_error, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 上部分类
     */
    private void homeChoice() {
        // This local width hides the width field and feeds only the label widths below.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // homeMessage and imageIdArray are parallel arrays indexed by the same i, so imageIdArray
        // must hold at least as many ids as there are labels; both hold five now.
        for (int i = 0; i < homeMessage.length; i++) {
            final int j = i;
            View view = LinearLayout.inflate(getActivity(), R.layout.item_home_message, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_home_message);
            ImageView ivHomeHot = (ImageView) view.findViewById(R.id.iv_home_hot);
            TextView tv_home_message = (TextView) view.findViewById(R.id.tv_home_message);
            tv_home_message.setText(homeMessage[i]);

            imageView.setImageResource(imageIdArray[i]);
            // The hot badge is chosen by label text; only the first two labels show it, and every
            // other tile hides it.
            if ("微药严选".equals(homeMessage[j]) || "合资专区".equals(homeMessage[j])) {
                ivHomeHot.setVisibility(View.VISIBLE);
            } else {
                ivHomeHot.setVisibility(View.GONE);
            }
            //自适应屏幕
            ViewGroup.LayoutParams lp = tv_home_message.getLayoutParams();
            // width grows by 5 on each pass before the division, so the five widths differ. On a
            // 1080-pixel display they are 1085/5 through 1105/5, that is 217, 218, 219, 220 and
            // 221.
            width = width + 5;
            lp.width = width / 5;
            tv_home_message.setLayoutParams(lp);
            // linHomeContent is not cleared here; the row is built once per view, from initView.
            linHomeContent.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is picked by comparing label text, not position, and a label
                    // matching none of these strings makes a tile that does nothing. Tiles one to
                    // four send status 1, 4, 3 and 2; the fifth opens a web page.
                    if ("微药严选".equals(homeMessage[j])) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MedicineSaleActivity.class);
                        intent.putExtra("status", "1");
                        startActivity(intent);
                    } else if ("药世界".equals(homeMessage[j])) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MedicineSaleActivity.class);
                        intent.putExtra("status", "2");
                        startActivity(intent);
                    } else if ("活动专区".equals(homeMessage[j])) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MedicineSaleActivity.class);
                        intent.putExtra("status", "3");
                        startActivity(intent);
                    } else if ("药咨询".equals(homeMessage[j])) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewActivity.class);
                        // This tile passes a fixed url and title to WebViewActivity instead of a
                        // status code.
                        intent.putExtra("url", "http://consult.example/MessAgeList.aspx");
                        intent.putExtra("title", "药咨询");
                        startActivity(intent);

                    } else if ("合资专区".equals(homeMessage[j])) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MedicineSaleActivity.class);
                        intent.putExtra("status", "4");
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * 显示多图片
     */
    private void bannerUrlShow() {
        getActivity().getLayoutInflater();
        // A fresh header is inflated on each call, so the previous carousel and its images are
        // dropped rather than updated.
        final View home_headview = LayoutInflater
                .from(getActivity()).inflate(
                        R.layout.item_brand_banner_content, null);
        slidingPlayView = (AbSlidingPlayView) home_headview
                .findViewById(R.id.slidingPlayView);
        slidingPlayView.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The banner size below is computed from RegexUtil, not from these two fields.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // heightScale scales the banner height. Screen widths up to 800 give 1; wider screens use
        // integer division, e.g. 1080/800=1, 1600/800=2, 2400/800=3.
        int heightScale;
        if (RegexUtil.getScreenWidth(getActivity()) <= 800) {
            heightScale = 1;
        } else {
            heightScale = RegexUtil.getScreenWidth(getActivity()) / 800;
        }

        // The minimum height is dp2px(200) times heightScale. For example, heightScale=2 gives twice
        // the pixel height of 200 dp.
        home_headview.setMinimumHeight(RegexUtil.dp2px(getActivity(), 200.0F) * heightScale);
        // Clearing before adding keeps linear holding only the newest header.
        linear.removeAllViews();
        linear.addView(home_headview);
        // Images are added in bannerArray order, which is what lets the click position below index
        // bannerArray directly.
        for (int i = 0; i < bannerArray.size(); i++) {
            ImageView image = (ImageView) LayoutInflater.from(
                    getActivity()).inflate(R.layout.item_home_img, null);
            //加载图片
            ImageLoaderUtils.getInstance(getActivity()).displayImage(getActivity(), HttpRestClient.HomePic + bannerArray.get(i).getGoodspic(), image);
            slidingPlayView.addView(image);
        }
        slidingPlayView.startPlay();
        // The handler reads bannerArray at click time. Because the list and the header are
        // replaced together, a click maps onto the same list the images were built from.
        slidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PurchaseDrugDetailActivity.class);
                intent.putExtra("goodsId", bannerArray.get(position).getGoodsID());
                intent.putExtra("producer", bannerArray.get(position).getProvider());
                startActivity(intent);
            }
        });

    }

    /**
     * 活动专区显示动态展示
     */
    private void activityMessageShow() {
        // Clearing first drops the views from an earlier response, so only the current list is
        // shown.
        linContent.removeAllViews();
        for (int i = 0; i < activityArray.size(); i++) {
            final int j = i;
            // This uses the same row layout as RecommendListAdapter but keeps the layout's own
            // sizes. Images use the SmallPic prefix, and the spec text has no leading label.
            View view = LinearLayout.inflate(getActivity(), R.layout.item_home_activity_content, null);
            ImageView ivActivityPic = (ImageView) view.findViewById(R.id.iv_activity_pic);
            TextView tvActivityName = (TextView) view.findViewById(R.id.tv_activity_name);
            TextView tvActivitySpecification = (TextView) view.findViewById(R.id.tv_activity_specification);
            //设置名称
            tvActivityName.setText(activityArray.get(i).getCommonName());
            //规格-单位
            tvActivitySpecification.setText(activityArray.get(i).getSpec() + "/" + activityArray.get(i).getUseunit());
            //加载图片
            ImageLoaderUtils.getInstance(getActivity()).displayImage(getActivity(), HttpRestClient.SmallPic + activityArray.get(i).getGoodspic(), ivActivityPic);
            linContent.addView(view);
            // j is the element's index, looked up in activityArray when the view is tapped; a
            // later response rebuilds these views together with the list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PurchaseDrugDetailActivity.class);
                    intent.putExtra("goodsId", activityArray.get(j).getGoodsID());
                    intent.putExtra("producer", activityArray.get(j).getProvider());
                    startActivity(intent);
                }
            });
        }
    }
}
