/*
 * Shows the user's shopping cart as a list fetched from the server. Lines can be selected, have
 * their quantity changed or be deleted, and the selected lines go on to order checkout.
 * onCreateView binds the views, then initView wires the listeners and starts the first fetch
 * through shopIndexMessage, which refills the shared shoppingArray that the adapter displays.
 * orderMoney holds the total of the selected lines, and isChoiceAll holds which way the select-all
 * button acts next. Item clicks, choiceAll, the delete dialog and each fetch keep these two and
 * the button text in step.
 */
package com.example.weiyao.proj_weiyao.activity.shop.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.shop.ShopCommitOrderActivity;
import com.example.weiyao.proj_weiyao.activity.shop.adapter.ShoppingListAdapter;
import com.example.weiyao.proj_weiyao.activity.shop.entity.ShoppingMessageInfo;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.CommonDialog;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.SoppingOnItemViewClick;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * 购物车
 */
public class ShopIndexFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener,
		SwipeRefreshLayout.OnRefreshListener {
	private View view;
	private XListView xlistview;
	private TextView tvTitle;
	private TextView tvShoppingMoneyAll;
	private ShoppingListAdapter mAdapter;
	/**
	 * Shared with mAdapter, which displays it directly, so it is cleared and refilled in place
	 * rather than reassigned; changes appear after notifyDataSetChanged.
	 */
	private ArrayList<ShoppingMessageInfo> shoppingArray;
	private Button btnShoppingAccount;
	private TextView tvShoppingChoiceAll;
	/**
	 * Sum of ordersums times amount over the selected lines. Each item click moves it up or down,
	 * choiceAll rebuilds it from zero, and each successful fetch resets it to 0.
	 */
	private double orderMoney;
	/** 分页 */
	private int page = 1;
	/**
	 * Sent as WebPara with every list fetch; onRefresh sets it back to this same value before
	 * refetching.
	 */
	private String webPara = ",1000,1";
	private LoadingUtils loadingUtils;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * True while the select-all button reads 全部选择 and its next tap selects every line; false after
	 * choiceAll has selected everything and the button reads 全部取消.
	 */
	private boolean isChoiceAll = true;
	/**
	 * Set by onRefresh so that the next successful fetch clears the list before filling it.
	 */
	private boolean isclearList = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		view = LinearLayout.inflate(getActivity(), R.layout.activity_shop_index, null);
		findView();
		initView();
		return view;
	}

	public void findView() {
		xlistview = (XListView) view.findViewById(R.id.xlistview);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvShoppingChoiceAll = (Button) view.findViewById(R.id.tv_shopping_choice_all);
		tvShoppingMoneyAll = (TextView) view.findViewById(R.id.tv_shopping_money_all);
		btnShoppingAccount = (Button) view.findViewById(R.id.btn_shopping_account);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

	}

	public void initView() {
		tvTitle.setText("购物车");
		// The list and adapter must exist before shopIndexMessage is called below, because its
		// response handler fills this list and notifies this adapter.
		shoppingArray = new ArrayList<ShoppingMessageInfo>();
		loadingUtils = new LoadingUtils();
		mAdapter = new ShoppingListAdapter(shoppingArray, getActivity());
		tvShoppingChoiceAll.setOnClickListener(this);
		btnShoppingAccount.setOnClickListener(this);
		xlistview.setAdapter(mAdapter);
		// 设置XListView不可以上拉加载
		xlistview.setPullLoadEnable(false);
		// 设置XListView不可以下拉刷新
		xlistview.setPullRefreshEnable(false);
		// 设置XListView监听
		xlistview.setXListViewListener(this);
		// 设置监听
		swipeLayout.setOnRefreshListener(this);
		// 设置转动颜色
		swipeLayout.setColorSchemeResources(R.color.colors_3975e2);
		// 拿到购物车请求结果
		shopIndexMessage();
		// 数量点击
		onItemMessage();
		// item 点击
		choiceMessage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shopping_account:
			if (shoppingArray != null && shoppingArray.size() > 0) {
				// Only lines whose choiceStatus is exactly "1" are collected for checkout.
				ArrayList<ShoppingMessageInfo> choiceArray = new ArrayList<ShoppingMessageInfo>();
				for (int i = 0; i < shoppingArray.size(); i++) {
					if ("1".equals(shoppingArray.get(i).getChoiceStatus())
							&& !TextUtils.isEmpty(shoppingArray.get(i).getChoiceStatus())) {
						choiceArray.add(shoppingArray.get(i));
					}
				}
				if (choiceArray.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ShopCommitOrderActivity.class);
					intent.putExtra("shoppingArray", choiceArray);
					// Request code 10 is the value onActivityResult checks before reloading the
					// cart.
					startActivityForResult(intent, 10);

				} else {
					ToastUtils.getStance(getActivity()).showShortToast("请至少选择一个药品结算");
				}

			} else {
				ToastUtils.getStance(getActivity()).showShortToast("购物车暂无数据");
			}

			break;
		case R.id.tv_shopping_choice_all:
			choiceAll();
			break;
		default:
			break;
		}
	}

	/**
	 * 数量点击
	 */
	private void onItemMessage() {
		// remark opens the quantity dialog for the tapped line; delete asks for confirmation
		// before removing it.
		mAdapter.setListener(new SoppingOnItemViewClick() {

			@Override
			public void remark(int pos, ShoppingMessageInfo info, View view) {
				modificationCount(info, pos);
			}

			@Override
			public void delete(int pos, ShoppingMessageInfo info, View view) {
				deleteShoppingaDialog(info);
			}

		});
	}

	/**
	 * 选择
	 */
	private void choiceMessage() {
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the list's header row, so one is subtracted to reach the adapter
				// item.
				ShoppingMessageInfo info = mAdapter.getItem(position - 1);
				// 选中状态
				if ("1".equals(info.getChoiceStatus())) {
					// Deselecting subtracts the line's value: ordersums 12.5 with amount 2 takes
					// 25.0 off the total. If every line had been selected, the select-all button
					// goes back to 全部选择.
					info.setChoiceStatus("0");
					// 减当前总金额
					orderMoney = orderMoney - (Double.valueOf(info.getOrdersums()) * Double.valueOf(info.getAmount()));
					if (!isChoiceAll) {
						isChoiceAll = true;
						tvShoppingChoiceAll.setText("全部选择");
						tvShoppingChoiceAll.setSelected(false);
					}

				} else {
					// Selecting adds the line's value but does not check whether every line is now
					// selected, so the button text stays as it was.
					info.setChoiceStatus("1");
					// 加当前总金额
					orderMoney = orderMoney + (Double.valueOf(info.getOrdersums()) * Double.valueOf(info.getAmount()));

				}
				// The total is a double, so a sum such as 0.1 + 0.2 = 0.30000000000000004 is
				// rounded half-up to two places and shown as 0.30.
				BigDecimal bd = new BigDecimal(orderMoney);
				tvShoppingMoneyAll.setText("合计：" + "¥" + bd.setScale(2, RoundingMode.HALF_UP));
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 全选
	 */
	private void choiceAll() {
		// Selecting all rebuilds the total from zero instead of adding to it, so lines that were
		// already selected are not counted twice.
		if (isChoiceAll) {
			orderMoney = 0;
			if (shoppingArray != null && shoppingArray.size() > 0) {
				for (int i = 0; i < shoppingArray.size(); i++) {
					shoppingArray.get(i).setChoiceStatus("1");
					orderMoney = orderMoney
							+ (Double.valueOf(shoppingArray.get(i).getOrdersums())
									* Double.valueOf(shoppingArray.get(i).getAmount()));
				}
				BigDecimal bd = new BigDecimal(orderMoney);
				tvShoppingMoneyAll.setText("合计：" + "¥" + bd.setScale(2, RoundingMode.HALF_UP));
				isChoiceAll = false;
				tvShoppingChoiceAll.setText("全部取消");
				tvShoppingChoiceAll.setSelected(true);
			} else {
				ToastUtils.getStance(getActivity()).showShortToast("购物车暂无数据");
			}

		} else {
			// Deselecting all needs no arithmetic: every line goes to "0" and the total goes to
			// zero.
			for (int i = 0; i < shoppingArray.size(); i++) {
				shoppingArray.get(i).setChoiceStatus("0");
			}
			isChoiceAll = true;
			orderMoney = 0;
			tvShoppingChoiceAll.setText("全部选择");
			tvShoppingChoiceAll.setSelected(false);
			tvShoppingMoneyAll.setText("合计：" + "¥0.00");
		}
		mAdapter.notifyDataSetChanged();
	}

	public void shopIndexMessage() {
		RequestParams params = new RequestParams();
		params.put("Userid", ViewConstants.userId);
		params.put("WebPara", webPara);
		HttpRestClient.get("QN_VEHICLE_LIST_STD", params, new ResponseUtils() {

			@Override
			public void getResult(int httpCode, String result) {
				// On success the old lines are dropped, and choiceAll runs on the emptied list
				// with isChoiceAll forced to false. That only zeroes orderMoney and resets the
				// button to 全部选择. The new lines keep whatever choiceStatus the parsed data
				// carries.
				if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
					xlistview.setPullLoadEnable(false);
					xlistview.stopLoadMore();
					xlistview.stopRefresh();
					// The list is cleared again below in any case, so every successful response
					// replaces the lines rather than appending to them.
					if (isclearList) {
						shoppingArray.clear();
						isclearList = false;
					}
					ObjectBean<ShoppingMessageInfo> bean = FastJsonUtils
							.json2obj(result, new TypeReference<ObjectBean<ShoppingMessageInfo>>() {
							});
					loadingUtils.LoadingDialogDismiss();
					/** 更新先删除现有的数据 */
					shoppingArray.clear();
					// The fresh lines come back unselected, so the total and select-all start again.
					isChoiceAll = false;
					choiceAll();
					// Status "1" means data came back, and pull-to-load is enabled only when it
					// holds at least one line. Any other status shows the server message unless
					// that message is 暂无数据.
					if ("1".equals(bean.getStatus())) {
						shoppingArray.addAll(bean.getData());
						if (bean.getData().size() == 0) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}

					} else if (!"暂无数据".equals(bean.getMessage())) {
						ToastUtils.getStance(getActivity()).showShortToast(bean.getMessage());
					}

					mAdapter.notifyDataSetChanged();
				} else {
					// On an HTTP failure the current lines are kept and only redrawn.
					loadingUtils.LoadingDialogDismiss();
					mAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), R.string.app_error, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public void onRefresh() {
		// After a 1.5 s delay the spinner is stopped at once, before the fetch started here has
		// returned. isclearList makes that fetch replace the list.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
				isclearList = true;
				// 传递多少条
				webPara = ",1000,1";
				shopIndexMessage();
				// 回到顶部
				xlistview.setSelectionAfterHeaderView();
				xlistview.smoothScrollToPosition(0);
			}
		}, 1500);

	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 删除/修改 购物车
	 */
	private void deleteAddShoppingaCar(ShoppingMessageInfo info, final boolean isDelete) {
		RequestParams params = new RequestParams();
		params.put("Userid", ViewConstants.userId);
		// Opcode "3" deletes the line and "2" updates its quantity. Both send the same item fields
		// with AMOUNT read from info, so a new quantity must already be set on info before this
		// call.
		if (isDelete) {// 删除
			params.put("Opcode", "3");
		} else {// 修改
			params.put("Opcode", "2");
		}
		params.put("PROVIDER", info.getProvider());
		params.put("GOODSID", info.getGoodsid());
		params.put("AMOUNT", info.getAmount());
		params.put("ORDERMEMO", "");
		params.put("SELLPRICE", info.getSellprice());
		params.put("RETAILPRICE", info.getRetailprice());
		HttpRestClient.get("BTN_VECHILE_ITEM_OPERATER", params, new ResponseUtils() {

			@Override
			public void getResult(int httpCode, String result) {
				if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
					ObjectBean<String> bean = FastJsonUtils.json2obj(result,
							new TypeReference<ObjectBean<String>>() {
							});
					loadingUtils.LoadingDialogDismiss();
					// Only status "1" refetches the list, which also resets the total and the
					// select-all state; any other status shows the server's message.
					if ("1".equals(bean.getStatus())) {
						// 拿到购物车请求结果
						shopIndexMessage();
						if (isDelete) {
							ToastUtils.getStance(getActivity()).showShortToast("删除购物车成功");

						} else {
							ToastUtils.getStance(getActivity()).showShortToast("修改数量成功");
						}

					} else {
						ToastUtils.getStance(getActivity()).showShortToast(bean.getMessage());
					}
					loadingUtils.LoadingDialogDismiss();
				} else {
					loadingUtils.LoadingDialogDismiss();
					Toast.makeText(getActivity(), R.string.app_error, Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	/**
	 * 修改药品数量
	 */
	private int count;

	private void modificationCount(final ShoppingMessageInfo info, final int pos) {
		LayoutInflater inflaterDl = LayoutInflater.from(getActivity());

		LinearLayout layout = (LinearLayout) inflaterDl.inflate(R.layout.item_dialog_normal_layout, null);

		// The dialog is shown first, and only then is its window content replaced with the custom
		// layout.
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCancelable(true);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the replaced content bring up the
		// soft keyboard, which an AlertDialog otherwise blocks.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Stretches the dialog to the full display width.
		lp.width = (display.getWidth()); // 设置宽度
		dialog.getWindow().setAttributes(lp);

		TextView tvDialogMessage = (TextView) layout.findViewById(R.id.tv_dialog_message);
		final TextView tvShopCountDelete = (TextView) layout.findViewById(R.id.tv_shop_count_delete);
		final EditText etShopCount = (EditText) layout.findViewById(R.id.et_shop_count);
		Button btnDialogNegativeButton = (Button) layout.findViewById(R.id.btn_dialog_negativeButton);
		Button btnDialogPositiveButton = (Button) layout.findViewById(R.id.btn_dialog_positiveButton);
		TextView tvShopCountAdd = (TextView) layout.findViewById(R.id.tv_shop_count_add);
		// 数量显示
		LinearLayout linDialogCount = (LinearLayout) layout.findViewById(R.id.lin_dialog_count);
		ImageView ivDialogClose = (ImageView) layout.findViewById(R.id.iv_dialog_close);
		tvDialogMessage.setVisibility(View.GONE);
		ivDialogClose.setVisibility(View.GONE);
		linDialogCount.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		etShopCount.setText(info.getAmount());
		etShopCount.setSelection(etShopCount.getText().toString().trim().length());;
		// count backs the minus and plus buttons, and Integer.valueOf throws NumberFormatException
		// if amount is not a whole number. Typed edits do not update count: starting from 3,
		// typing 7 and then tapping plus shows 4.
		count = Integer.valueOf(info.getAmount());

		// 各种点击事件
		// 减少
		tvShopCountDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Minus stops at 1, while plus has no upper limit.
				if (count == 1) {
					ToastUtils.getStance(getActivity()).showShortToast("数量至少为1");
				} else {
					count--;
					etShopCount.setText(count + "");
					etShopCount.setSelection(etShopCount.getText().toString().trim().length());
				}
			}
		});
		tvShopCountAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				count++;
				etShopCount.setText(count + "");
				etShopCount.setSelection(etShopCount.getText().toString().trim().length());
			}
		});
		btnDialogNegativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnDialogPositiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm reads the edit text, not count, and accepts any non-empty text,
				// including 0. The value is written into info in place before the request is sent.
				if (!TextUtils.isEmpty(etShopCount.getText().toString().trim())) {
					info.setAmount(etShopCount.getText().toString().trim());
					deleteAddShoppingaCar(info, false);
					dialog.dismiss();

				} else {
					ToastUtils.getStance(getActivity()).showShortToast("请输入数量");
				}
			}
		});

	}

	/**
	 * 删除显示对话框
	 */
	private void deleteShoppingaDialog(final ShoppingMessageInfo info) {
		final CommonDialog.Builder mCommonDialog = new CommonDialog.Builder(getActivity());
		mCommonDialog.setTitle("提示").setMessage("是否从购物车中删除该药品").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Two fetches follow: one started here without waiting for the delete, and one
				// from deleteAddShoppingaCar once the server confirms the delete.
				deleteAddShoppingaCar(info, true);
				shopIndexMessage();
				// The selection state and total are reset at once, before either response arrives.
				isChoiceAll = true;
				orderMoney = 0;
				tvShoppingChoiceAll.setText("全部选择");
				tvShoppingChoiceAll.setSelected(false);
				tvShoppingMoneyAll.setText("合计：" + "¥0.00");
				mCommonDialog.dialogCancel();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCommonDialog.dialogCancel();

			}
		}).create().show();

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 is the checkout started in onClick. Result code 20 from it reloads the
		// cart behind the loading dialog, which the fetch handler dismisses, and choiceAll resets
		// the total before the response arrives.
		if (requestCode == 10 && resultCode == 20) {
			loadingUtils.LoadingDialogShow(getActivity());
			shopIndexMessage();
			//标记为已全选，以便下面取消全部选择
			isChoiceAll = false;
			//清空选择并重置购物车金额
			choiceAll();
		}
	}
}
