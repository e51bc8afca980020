/*
 * Shows the items passed in through the intent, sums their price, then loads the user's first
 * saved address and a pay-mode flag through two asynchronous requests. Those callbacks fill
 * addressID and classcorp, which the commit button later reads. The button sends the order to one
 * of two endpoints depending on that flag, after an extra confirmation dialog when the total is
 * under 1000. A successful submit opens PayOrderDetailActivity with the first item's order number
 * and closes this screen.
 */
package com.example.weiyao.proj_weiyao.activity.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.entity.MyAddressInfo;
import com.example.weiyao.proj_weiyao.activity.shop.adapter.CommitListAdapter;
import com.example.weiyao.proj_weiyao.activity.shop.entity.ShoppingMessageInfo;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.CommonDialog;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.MyListView;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * 商城界面提交订单页面
 * 
 */
public class ShopCommitOrderActivity extends BaseSecondActivity implements
		View.OnClickListener {
	private TextView tvShopCommitName;
	private TextView tvShopCommitAddress;
	private TextView tvShopCommitAddressName;
	private TextView tvShopCommitAddressPhone;
	private TextView tvShopCommitAddressAddress;
	private TextView tvShoppingMoneyAll;
	private MyListView listCommitContent;
	private Button btnShoppingCommit;
	private EditText etShopCommitRemark;

	private LoadingUtils loadingUtils;
	private String[] arrayId;
	private ArrayList<ShoppingMessageInfo> shoppingArray;
	private CommitListAdapter mAdapter;
	/**
	 * Order ids of the items counted in orderMoney, in list order; items with an empty ordersums
	 * are left out of both.
	 */
	private ArrayList<String> list;
	/**
	 * Running total built in initView from ordersums times amount per item; compared against 1000
	 * to decide whether the under-amount dialog is shown.
	 */
	private double orderMoney;
	/**
	 * Filled by the QN_GETPAYVALUES response; "1" routes submits to commitBuidOrder, and any other
	 * value, including null before the response arrives, routes them to commitOrder.
	 */
	private String classcorp;
	/**
	 * ADDRESSID of the first returned address; stays null when the user has none or the request
	 * fails, and is sent as-is.
	 */
	private String addressID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_order_content);
	}

	@Override
	protected void findView() {
		tvShopCommitName = (TextView) findViewById(R.id.tv_shop_commit_name);
		tvShopCommitAddress = (TextView) findViewById(R.id.tv_shop_commit_address);
		tvShopCommitAddressName = (TextView) findViewById(R.id.tv_shop_commit_address_name);
		tvShopCommitAddressPhone = (TextView) findViewById(R.id.tv_shop_commit_address_phone);
		tvShopCommitAddressAddress = (TextView) findViewById(R.id.tv_shop_commit_address_address);
		tvShoppingMoneyAll = (TextView) findViewById(R.id.tv_shopping_money_all);
		listCommitContent = (MyListView) findViewById(R.id.list_commit_content);
		etShopCommitRemark = (EditText) findViewById(R.id.tv_shop_commit_remark);
		btnShoppingCommit = (Button) findViewById(R.id.btn_shopping_commit);
	}

	@Override
	protected void initView() {
		setTitle("提交订单");
		setLeftBtn();

		// Set before anything else so the caller receives result code 20 with an empty intent
		// however this screen is closed.
		setResult(20, new Intent());

		shoppingArray = new ArrayList<ShoppingMessageInfo>();
		loadingUtils = new LoadingUtils();
		// Replaces the empty list made just above; the loop below and both commit methods need
		// this extra to be present and non-null.
		shoppingArray = (ArrayList<ShoppingMessageInfo>) getIntent()
				.getSerializableExtra("shoppingArray");
		mAdapter = new CommitListAdapter(shoppingArray, this);
		listCommitContent.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		list = new ArrayList<String>();
		// Each item with a non-empty ordersums adds ordersums × amount, e.g. "12.5" and "3" add
		// 37.5; a non-numeric string makes Double.valueOf throw.
		for (int i = 0; i < shoppingArray.size(); i++) {
			if (!TextUtils.isEmpty(shoppingArray.get(i).getOrdersums())) {
				orderMoney += Double
						.valueOf(shoppingArray.get(i).getOrdersums())
						* Double.valueOf(shoppingArray.get(i).getAmount());
				list.add(shoppingArray.get(i).getOrderid());
			}
		}
		// The BigDecimal is only for display: setScale(2, HALF_UP) turns 37.5 into "37.50", while
		// orderMoney itself keeps the unrounded double.
		BigDecimal bd = new BigDecimal(orderMoney);
		tvShoppingMoneyAll.setText("合计：￥"
				+ bd.setScale(2, RoundingMode.HALF_UP));

		// One dialog covers both requests below. Whichever callback runs first closes it.
		loadingUtils.LoadingDialogShow(this);
		btnShoppingCommit.setOnClickListener(this);
		myAddressMessage();
		getPayWay();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_shopping_commit:
			// Totals of 1000 and above submit directly; smaller totals go through moneyNum, whose
			// confirm button makes the same classcorp choice.
			if (orderMoney >= 1000) {
				if ("1".equals(classcorp)) {
					commitBuidOrder();
				} else {
					commitOrder();
				}
			} else {
				moneyNum();
			}

			break;
		}
	}

	// 收货地址
	private void myAddressMessage() {
		RequestParams params = new RequestParams();
		params.put("Userid", ViewConstants.userId);

		HttpRestClient.get("QN_CORPADDRESS_LIST", params, new ResponseUtils() {

			@Override
			public void getResult(int httpCode, String result) {
				if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
					// The address list is parsed into ObjectBean so status, message and data can
					// be read; status "1" means success.
					ObjectBean<MyAddressInfo> bean = FastJsonUtils.json2obj(
							result,
							new TypeReference<ObjectBean<MyAddressInfo>>() {
							});

					if ("1".equals(bean.getStatus())) {
						if (bean.getData() != null
								&& bean.getData().size() > 0) {
							// Only the first address entry is used to fill the header and the
							// detail rows.
							tvShopCommitName.setText(bean.getData().get(0)
									.getLINK());
							tvShopCommitAddress.setText(bean.getData().get(0)
									.getADDRESS());
							tvShopCommitAddressName.setVisibility(View.GONE);
							tvShopCommitAddressPhone.setText(bean.getData()
									.get(0).getLINK());
							tvShopCommitAddressAddress.setText(bean.getData()
									.get(0).getADDRESS());
							addressID = bean.getData().get(0).getADDRESSID();
						}
						// The dialog is closed on every branch, so whichever of the two startup
						// requests answers first hides it.
						loadingUtils.LoadingDialogDismiss();
					} else {
						loadingUtils.LoadingDialogDismiss();
						ToastUtils.getStance(ShopCommitOrderActivity.this)
								.showShortToast(bean.getMessage());
					}
				} else {
					loadingUtils.LoadingDialogDismiss();
					Toast.makeText(ShopCommitOrderActivity.this,
							R.string.app_error, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	// 提交订单
	private void commitOrder() {
		RequestParams params = new RequestParams();
		params.put("Userid", ViewConstants.userId);
		// list.toString() gives "[101, 102]"; removing the brackets and spaces sends "101,102",
		// and an empty list sends an empty string. Spaces inside an id are removed as well.
		params.put("ORDERID", list.toString().replace("[", "").replace("]", "")
				.replace(" ", ""));
		// The order number comes from the first item, so shoppingArray must not be empty.
		params.put("ORDERNO", shoppingArray.get(0).getOrderno());
		params.put("AddressID", addressID);
		params.put("Smemo", etShopCommitRemark.getText().toString().trim());

		HttpRestClient.get("BTN_ORDER_GEN_FROM_VEHICLE", params,
				new ResponseUtils() {

					@Override
					public void getResult(int httpCode, String result) {
						if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
							// The reply is parsed with the address type only to read its status
							// and message fields.
							ObjectBean<MyAddressInfo> bean = FastJsonUtils
									.json2obj(
											result,
											new TypeReference<ObjectBean<MyAddressInfo>>() {
											});

							if ("1".equals(bean.getStatus())) {
								ToastUtils.getStance(
										ShopCommitOrderActivity.this)
										.showShortToast("生成订单成功");
								Intent intent = new Intent();
								intent.setClass(ShopCommitOrderActivity.this,
										PayOrderDetailActivity.class);
								intent.putExtra("orderNo",
										shoppingArray.get(0).getOrderno());
								startActivity(intent);
								// The payment screen is started and this one finished before the
								// dialog is dismissed; the dismiss call still runs because
								// finish() returns right away.
								finish();
								loadingUtils.LoadingDialogDismiss();
							} else {
								ToastUtils.getStance(
										ShopCommitOrderActivity.this)
										.showShortToast(bean.getMessage());
							}
						} else {
							loadingUtils.LoadingDialogDismiss();
							Toast.makeText(ShopCommitOrderActivity.this,
									R.string.app_error, Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
	}

	// 提交订单（支付接口）
	private void commitBuidOrder() {
		RequestParams params = new RequestParams();
		params.put("Userid", ViewConstants.userId);
		params.put("ORDERID", list.toString().replace("[", "").replace("]", "")
				.replace(" ", ""));
		params.put("ORDERNO", shoppingArray.get(0).getOrderno());
		params.put("AddressID", addressID);
		params.put("Smemo", etShopCommitRemark.getText().toString().trim());

		// Same parameters as commitOrder; only the endpoint name differs, and it is chosen when
		// classcorp is "1".
		HttpRestClient.get("BTN_ORDER_GEN_FROM_VEHICLE_PAY", params,
				new ResponseUtils() {

					@Override
					public void getResult(int httpCode, String result) {
						if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
							ObjectBean<MyAddressInfo> bean = FastJsonUtils
									.json2obj(
											result,
											new TypeReference<ObjectBean<MyAddressInfo>>() {
											});

							if ("1".equals(bean.getStatus())) {
								ToastUtils.getStance(
										ShopCommitOrderActivity.this)
										.showShortToast("生成订单成功");
								Intent intent = new Intent();
								intent.setClass(ShopCommitOrderActivity.this,
										PayOrderDetailActivity.class);
								intent.putExtra("orderNo",
										shoppingArray.get(0).getOrderno());
								startActivity(intent);
								finish();
								loadingUtils.LoadingDialogDismiss();
							} else {
								ToastUtils.getStance(
										ShopCommitOrderActivity.this)
										.showShortToast(bean.getMessage());
							}
						} else {
							loadingUtils.LoadingDialogDismiss();
							Toast.makeText(ShopCommitOrderActivity.this,
									R.string.app_error, Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
	}

	private void getPayWay() {
		RequestParams params = new RequestParams();
		params.put("Userid", ViewConstants.userId);

		HttpRestClient.get("QN_GETPAYVALUES", params, new ResponseUtils() {

			@Override
			public void getResult(int httpCode, String result) {
				if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
					ObjectBean<MyAddressInfo> bean = FastJsonUtils.json2obj(
							result,
							new TypeReference<ObjectBean<MyAddressInfo>>() {
							});

					if ("1".equals(bean.getStatus())) {
						// The flag is read from the first data entry, so a success reply is
						// expected to carry at least one element.
						classcorp = bean.getData().get(0).getClasscorp();
						loadingUtils.LoadingDialogDismiss();
					} else {
						loadingUtils.LoadingDialogDismiss();
						ToastUtils.getStance(ShopCommitOrderActivity.this)
								.showShortToast(bean.getMessage());
					}
				} else {
					loadingUtils.LoadingDialogDismiss();
					Toast.makeText(ShopCommitOrderActivity.this,
							R.string.app_error, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/*
	 * 订单未满1000元时弹出提示框
	 */
	private void moneyNum() {
		final CommonDialog.Builder mCommonDialog = new CommonDialog.Builder(this);
		// Explains that the order is under 1000; the positive button submits anyway and the
		// negative button only closes the dialog.
		mCommonDialog.setTitle("提示").setDialogStatus("normal")
				.setMessage("订单未满1000元请继续购买,以免影响配送时效")
				.setPositiveButton("果断下单", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("1".equals(classcorp)) {
							commitBuidOrder();
						} else {
							commitOrder();
						}
						// The submit request is asynchronous, so the dialog closes right away
						// instead of waiting for the server reply.
						mCommonDialog.dialogCancel();
					}
				})
				.setNegativeButton("继续购买", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCommonDialog.dialogCancel();
					}
				}).create().show();
	}
}
