/*
 * Shows a paged list of commission records grouped under month headings. Each refresh or load-more
 * passes lastId to NetBrokerage.getDetailList. On success, createBillList turns each record into a
 * row, files it under its month in an insertion-ordered map, and rebuilds the adapter from every
 * month in that map. The map and lastId persist between pages, so a load-more merges into months
 * already shown. A refresh resets lastId to "0" and clears the map only once its response arrives.
 * Whenever the adapter ends up with no rows, notifyListEmpty is called.
 */
package com.norlavo.baixiniu.ui.user.setting.brokerage;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.brokerage.NetBrokerage;
import com.norlavo.baixiniu.ui.widget.FragmentWithRecycleView;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.module.ui.divider.HorizontalDividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class FragmentBillDetail extends FragmentWithRecycleView {

	private static final String TAG = "FragmentBillDetail";

	private AdapterBillDetail adapterBillDetail;

	/**
	 * Parses each record's create_time in this exact pattern; simpleDateFormatMonth then turns the
	 * parsed date into a year-and-month label, so every record from the same month yields the same
	 * map key.
	 */
	private SimpleDateFormat simpleDateFormatNet = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
	private SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("yyyy年MM月", Locale.CHINESE);

	/**
	 * A LinkedHashMap keeps months in the order they were first seen, and the adapter is rebuilt
	 * in that order, so month blocks appear in arrival order.
	 */
	private HashMap<String, ArrayList<BillItem>> billItemHashMap = new LinkedHashMap<>();

	@Override
	public void initViews() {
		super.initViews();

		// The cast assumes the recycler view's layout params are margin params; the top margin is
		// zeroed so the list starts flush.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
		layoutParams.topMargin = 0;
		adapterBillDetail = new AdapterBillDetail();

		HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
		builder.color(Color.parseColor("#EEEEEE")).size(DTUtils.dpToPxInt(getContext(), 1));

		addItemDecoration(builder.build());

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		setAdapter(adapterBillDetail, layoutManager);

		startRefresh();
	}

	/**
	 * "0" is the cursor for the first page; after each non-empty page it becomes the id of that
	 * page's last record.
	 */
	private String lastId = "0";

	@Override
	public void onRecyclerViewRefresh() {
		super.onRecyclerViewRefresh();
		// The cursor is reset before fetching so a pull-to-refresh starts again from the first
		// page.
		lastId = "0";
		refreshDataList(true);
	}

	@Override
	public void onRecyclerViewLoadMore() {
		super.onRecyclerViewLoadMore();
		refreshDataList(false);
	}

	private void refreshDataList(final boolean clear) {
		NetBrokerage.getDetailList(lastId, new JsonToDataListener<NetBrokerage.CommissionDetailList>() {
			@Override
			public void onSuccess(int responseCode, String responseMessage, NetDataBase<NetBrokerage.CommissionDetailList> dataBase) {
				hideLoading();
				// Old rows are cleared only after a successful refresh, so a failed refresh leaves
				// the current list on screen.
				if (adapterBillDetail != null && clear) {
					billItemHashMap.clear();
					adapterBillDetail.clearItems();
				}
				ArrayList<NetBrokerage.CommissionDetailList> commissionDetailLists = dataBase.getData();
				if (commissionDetailLists != null && !commissionDetailLists.isEmpty()) {
					// Only the first element of the returned data list is read; any further
					// elements are ignored.
					NetBrokerage.CommissionDetailList commissionDetailList = commissionDetailLists.get(0);
					ArrayList<NetBrokerage.CommissionDetail> commissionDetails = commissionDetailList.getLists();
					if (commissionDetails != null && !commissionDetails.isEmpty()) {
						// When a page has no records, lastId keeps its old value, so the next
						// load-more sends the same cursor again.
						NetBrokerage.CommissionDetail detail = commissionDetails.get(commissionDetails.size() - 1);
						lastId = detail.getId();
					}
					// This runs even when the page is null or empty, which still rebuilds the
					// adapter from the months already collected.
					createBillList(commissionDetails);
				}
				// Empty is reported only when nothing is displayed, for example after a refresh
				// that returned no usable records.
				if (adapterBillDetail != null && adapterBillDetail.getItemCount() == 0) {
					notifyListEmpty();
				}
			}

			@Override
			public void onFailure(int responseCode, Throwable throwable) {
				super.onFailure(responseCode, throwable);
				toast(throwable.getMessage());
				hideLoading();
				// On failure, existing rows stay; the empty state is raised only if the list was
				// already empty.
				if (adapterBillDetail != null && adapterBillDetail.getItemCount() == 0) {
					notifyListEmpty();
				}
			}
		});
	}

	/**
	 * A record is skipped if it is null, has no create_time, or fails to parse; a parse failure is
	 * logged and the loop continues. Example: two records in month A and one in month B give
	 * A:[head, item, item] and B:[head, item], which is five adapter rows.
	 */
	private void createBillList(ArrayList<NetBrokerage.CommissionDetail> commissionDetails) {
		if (commissionDetails != null && !commissionDetails.isEmpty()) {
			for (NetBrokerage.CommissionDetail commissionDetail : commissionDetails) {
				try {
					if (commissionDetail != null && !StringUtil.isEmpty(commissionDetail.getCreate_time())) {
						String timeNet = commissionDetail.getCreate_time();
						Date dateNet = simpleDateFormatNet.parse(timeNet);
						if (dateNet != null) {
							String timeMonth = simpleDateFormatMonth.format(dateNet);

							BillItem itemDetail = new BillItem(BillItem.TYPE_ITEM, commissionDetail.getPackage_name());
							itemDetail.id = commissionDetail.getId();
							itemDetail.text1 = commissionDetail.getPackage_name();
							// The is_cash values "-1", "0" and "1" map to the labels returned, not
							// withdrawn and withdrawn; any other value is shown as it is.
							if ("-1".equals(commissionDetail.getIs_cash())) {
								itemDetail.text2 = "已退货";
							} else if ("0".equals(commissionDetail.getIs_cash())) {
								itemDetail.text2 = "未提现";
							} else if ("1".equals(commissionDetail.getIs_cash())) {
								itemDetail.text2 = "已提现";
							} else {
								itemDetail.text2 = commissionDetail.getIs_cash();
							}
							itemDetail.text3 = commissionDetail.getCash();
							itemDetail.text4 = commissionDetail.getCreate_time();

							// An existing month simply gets the new row appended. A new month
							// starts its list with a header row before the first item.
							if (billItemHashMap.containsKey(timeMonth)) {
								ArrayList<BillItem> monthItemList = billItemHashMap.get(timeMonth);

								monthItemList.add(itemDetail);
							} else {

								ArrayList<BillItem> monthItemList = new ArrayList<>();

								BillItem billItemTitle = new BillItem(BillItem.TYPE_HEAD, timeMonth);
								// The header's id is the first record's id plus "-1", for example
								// "42" becomes "42-1", so that equals never matches the header
								// against that record's item row.
								billItemTitle.id = commissionDetail.getId() + "-1";
								monthItemList.add(billItemTitle);

								monthItemList.add(itemDetail);

								billItemHashMap.put(timeMonth, monthItemList);
							}

						}
					}
				} catch (ParseException e) {
					LogUtil.e(TAG, e);
				}
			}
		}
		// The adapter is emptied and refilled from the whole map on every page. Rows from a later
		// page therefore land inside their month's block rather than at the end of the list.
		adapterBillDetail.clearItems();
		for (ArrayList<BillItem> monthItemList : billItemHashMap.values()) {
			if (adapterBillDetail != null) {
				adapterBillDetail.itemInserted(monthItemList);
			}
		}

		// A full data-set change is signalled because the entire list was replaced.
		adapterBillDetail.notifyDataSetChanged();
	}

	/**
	 * One list row: either a month header, whose text1 is the month label, or a record row, whose
	 * text1 to text4 hold the package name, status label, cash and create time.
	 */
	private class BillItem {
		public static final int TYPE_HEAD = 1;
		public static final int TYPE_ITEM = 2;

		public int type;

		public String text1;
		public String text2;
		public String text3;
		public String text4;

		public String id;

		public BillItem(int type, String text1) {
			this.type = type;
			this.text1 = text1;
		}

		/**
		 * Two rows are equal only when both ids are non-empty and identical. Otherwise the result
		 * falls back to object identity.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj != null && obj instanceof BillItem) {
				BillItem billItem = (BillItem) obj;
				return !StringUtil.isEmpty(this.id) && !StringUtil.isEmpty(billItem.id) && this.id.equals(billItem.id);
			}
			return super.equals(obj);
		}
	}

	/**
	 * Both row types are bound into the same layout, and the row type decides visibility and
	 * colours.
	 */
	private class AdapterBillDetail extends AdapterBase<BillItem, ViewHolderBase> {

		@Override
		public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
			return super.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolderBase holder, int position) {
			super.onBindViewHolder(holder, position);
			BillItem billItem = getItemAt(position);
			View convertView = holder.getConvertView();

			TextView textView1 = (TextView) holder.findViewById(R.id.textView1);
			textView1.setText(billItem.text1);
			TextView textView2 = (TextView) holder.findViewById(R.id.textView2);
			textView2.setText(billItem.text2);
			TextView textView3 = (TextView) holder.findViewById(R.id.textView3);
			textView3.setText(billItem.text3);
			TextView textView4 = (TextView) holder.findViewById(R.id.textView4);
			textView4.setText(billItem.text4);
			LinearLayout linearLayoutPrice = (LinearLayout) holder.findViewById(R.id.priceLayout);

			// Each branch sets visibility, background and text colour, because views are recycled.
			// A header view reused for a record must get its price layout back and lose the
			// header's styling.
			if (billItem.type == BillItem.TYPE_HEAD) {
				linearLayoutPrice.setVisibility(View.GONE);
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				textView1.setTextColor(Color.parseColor("#333333"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#F8F8F8"));
				textView1.setTextColor(Color.parseColor("#666666"));
				linearLayoutPrice.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getItemLayoutId() {
			return R.layout.item_brokerage_detail;
		}
	}
}
