/*
 * Shows the communication log as a paged list of ten entries per page. A bar offers first,
 * previous, jump, next and last page buttons and a green label with the page count. Each row shows
 * the time, cmd and data of one log entry, and tapping a row switches its data between one line
 * and the full text. The adapter's page field decides which part of NorroViaManager's log is
 * shown, and the buttons change it through setPage, which redraws the list. Expanded rows are kept
 * in itemExtendFlags under their position in the whole log, so they stay expanded across redraws
 * and page changes.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块检测通信日志界面
 */
public class MCULCommunicationLogViewController extends MCULSinglePageViewController {

	private View communicationLogView;
	private ListView communicationLogListView;
	private ListViewAdapter listViewAdapter;

	//标记通信日志列表项是否打开，打开的显示所有内容
	private Map<Integer, Boolean> itemExtendFlags = new HashMap<>();

	private Button btnFirstPage;
	private Button btnPreviousPage;
	private EditText editPage;
	private Button btnSwitch;
	private Button btnNextPage;
	private Button btnEndPage;

	private TextView txPageNum;

	@Override
	public View createView(final Activity activity) {
		// Later calls return the page already built, with its current page and expanded rows kept.
		if (communicationLogView != null)
			return communicationLogView;

		LinearLayout moduleCheckThirdLayout = MCULModuleLayoutCreater.getModuleCheckThirdLayout(activity);
		Button btnCommunicationLogClose = MCULModuleLayoutCreater.getSameButton(activity, "关闭", LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		btnCommunicationLogClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is read at click time, after createView has set it to the finished
				// container.
				removeSelf(communicationLogView);
			}
		});
		moduleCheckThirdLayout.addView(btnCommunicationLogClose);

		//通信日志列表
		communicationLogListView = new ListView(activity);
		LinearLayout.LayoutParams logParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		listViewAdapter = new ListViewAdapter(activity);
		communicationLogListView.setAdapter(listViewAdapter);
		communicationLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				//点击显示更多日志内容或关闭更多日志内容
				Object obj = view.getTag();
				// A view without a ViewHolder tag is ignored.
				if (obj == null) {
					return;
				}
				ListViewAdapter.ViewHolder holder = (ListViewAdapter.ViewHolder) obj;
				// A limit of one line means the row is collapsed, and any other limit counts as
				// expanded, so each tap flips the state. The flag is stored under the entry's
				// index in the whole log, page*maxCount+i. For example, row 3 on page 2 with
				// maxCount 10 is key 23, and getView reads that key to redraw the row the same
				// way.
				if (holder.data.getMaxLines() == 1) {
					holder.data.setMaxLines(9999);
					//打开的保存在缓存中
					itemExtendFlags.put(listViewAdapter.getPage() * listViewAdapter.getMaxCount() + i, true);
				} else {
					holder.data.setMaxLines(1);
					itemExtendFlags.put(listViewAdapter.getPage() * listViewAdapter.getMaxCount() + i, false);
				}


			}
		});

		LinearLayout linearLayout = MCULModuleLayoutCreater.getSameLayout(activity);
		//首页  上页 编辑框  跳转按钮 下页 尾页
		btnFirstPage = MCULModuleLayoutCreater.getSameButton(activity, "首页");
		btnPreviousPage = MCULModuleLayoutCreater.getSameButton(activity, "上页");
		editPage = MCULModuleLayoutCreater.getSameEdit(activity, "分页", 1, true);
		btnSwitch = MCULModuleLayoutCreater.getSameButton(activity, "跳转");
		btnNextPage = MCULModuleLayoutCreater.getSameButton(activity, "下页");
		btnEndPage = MCULModuleLayoutCreater.getSameButton(activity, "尾页");


		//分页显示页码
		int size = NorroViaManager.getCommunicationLog().size();
		// This rounds the division up. 25 entries at 10 per page give 2 full pages plus 1 for the
		// remainder, so 3 pages, while 20 entries give exactly 2 and an empty log gives 0.
		int page = size%listViewAdapter.getMaxCount()==0?size/listViewAdapter.getMaxCount():size/listViewAdapter.getMaxCount()+1;
		txPageNum = MCULModuleLayoutCreater.getSameText(activity, String.format("共%s页", page));
		txPageNum.setTextColor(Color.GREEN);


		btnFirstPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listViewAdapter != null){
					// setPage redraws the list. The edit box counts pages from 1 while the adapter
					// counts from 0, so the box shows page+1.
					listViewAdapter.setPage(0);
					//更新编辑框状态
					editPage.setText(String.format("%s", listViewAdapter.getPage()+1));
				}
			}
		});

		btnPreviousPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//先判断页数是否小等于0
				if (listViewAdapter != null){
					int page = listViewAdapter.getPage();
					page--;
					// Below page 0 a toast is shown and the adapter is left unchanged.
					if (page<0){
						ULTool.showToast(activity, "已经是第一页");
						return;
					}
					listViewAdapter.setPage(page);
					editPage.setText(String.format("%s", listViewAdapter.getPage()+1));
				}
			}
		});



		//输入框的值 与当前页码一致
		editPage.setText(String.valueOf(listViewAdapter.getPage()+1));
		editPage.setTextColor(Color.GREEN);

		btnSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String page = editPage.getText().toString();
				int pg = 0;
				try {
					// Text that is not a number, including an empty box, is logged and ignored.
					pg = Integer.parseInt(page);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				int size = NorroViaManager.getCommunicationLog().size();
				// The range check uses the log size at the moment of the click. With an empty log
				// pgcnt is 0, so every number is rejected.
				int pgcnt = size%listViewAdapter.getMaxCount()==0?size/listViewAdapter.getMaxCount():size/listViewAdapter.getMaxCount()+1;
				if (pg<1 || pg>pgcnt){
					ULTool.showToast(activity, "请输入正确的页码");
					return;
				}
				// The box already holds the typed number, so only the adapter's 0-based page is
				// set.
				listViewAdapter.setPage(pg-1);
			}
		});

		btnNextPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listViewAdapter != null){
					int page = listViewAdapter.getPage();
					int size = NorroViaManager.getCommunicationLog().size();
					int pagecnt = size%listViewAdapter.getMaxCount()==0?size/listViewAdapter.getMaxCount():size/listViewAdapter.getMaxCount()+1;
					page++;
					// Valid pages run from 0 to pagecnt-1. With 25 entries (3 pages), moving from
					// page 2 to page 3 is refused.
					if (page>pagecnt-1){
						ULTool.showToast(activity, "已经是最后一页");
						return;
					}
					listViewAdapter.setPage(page);
					editPage.setText(String.format("%s", listViewAdapter.getPage()+1));
				}
			}
		});

		btnEndPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listViewAdapter != null){
					int size = NorroViaManager.getCommunicationLog().size();
					int pagecnt = size%listViewAdapter.getMaxCount()==0?size/listViewAdapter.getMaxCount():size/listViewAdapter.getMaxCount()+1;
					// This is the last 0-based page, for example page 2 when there are 25 entries.
					int page = pagecnt-1;
					//没有日志时停留在第一页
					if (page<0){
						page = 0;
					}
					listViewAdapter.setPage(page);
					editPage.setText(String.format("%s", listViewAdapter.getPage()+1));
				}
			}
		});

		linearLayout.addView(btnFirstPage);
		linearLayout.addView(btnPreviousPage);
		linearLayout.addView(editPage);
		linearLayout.addView(btnSwitch);
		linearLayout.addView(btnNextPage);
		linearLayout.addView(btnEndPage);
		linearLayout.addView(txPageNum);


		moduleCheckThirdLayout.addView(linearLayout);
		moduleCheckThirdLayout.addView(communicationLogListView, logParams);

		communicationLogView = moduleCheckThirdLayout;

		return communicationLogView;
	}

	/**
	 * 刷新通信日志列表
	 */
	public void refreshView() {
		// Does nothing until createView has built the list and the adapter.
		if (communicationLogListView != null && listViewAdapter != null) {
			// notifyDataSetChanged is posted to the main thread so that callers on other threads
			// can use this method. The adapter then reads the log again as the list redraws.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					listViewAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 通信日志内容适配器
	 */
	private class ListViewAdapter extends BaseAdapter {

		private Activity activity;

		/**
		 * The 0-based index of the page shown. The buttons only set it within the current page
		 * range, and go to page 0 when the log is empty.
		 */
		private int page = 0;

		/**
		 * The number of entries per page. Every page-count formula in this class reads it through
		 * getMaxCount.
		 */
		private int maxCount = 10;

		public ListViewAdapter(Activity frameActivity) {
			activity = frameActivity;
		}

		public void setPage(int page){
			// Setting the current page again causes no redraw.
			if (this.page == page){
				return;
			}
			this.page = page;
			notifyDataSetChanged();
		}

		public int getPage(){
			return this.page;
		}

		public int getMaxCount(){
			return this.maxCount;
		}

		@Override
		public int getCount() {
			// Counts the entries left from the start of this page, capped at one page. With 25
			// entries, page 2 leaves 5 rows, and page 0 leaves 25, which is capped to 10.
			int count = NorroViaManager.getCommunicationLog().size()-this.page*this.maxCount;
			if (count >= this.maxCount){
				return this.maxCount;
			}
			return count;
		}

		@Override
		public Object getItem(int i) {
			// getView reads the log directly by index, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// A new row is inflated only when the list has no recycled view to reuse. The holder
			// is stored as the view's tag, so recycled rows and the item click listener can find
			// the three text views.
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(CPResourceUtil.getLayoutId(activity, "ul_comunication_log_item"), null);
				holder = new ViewHolder();
				holder.time = view.findViewById(CPResourceUtil.getId(activity, "time"));
				holder.cmd = view.findViewById(CPResourceUtil.getId(activity, "cmd"));
				holder.data = view.findViewById(CPResourceUtil.getId(activity, "data"));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			//更新页码显示
			int size = NorroViaManager.getCommunicationLog().size();
			// The page-count label is rewritten each time a row is drawn, which is how it follows
			// the growing log after refreshView.
			int pagecnt = size%listViewAdapter.getMaxCount()==0?size/listViewAdapter.getMaxCount():size/listViewAdapter.getMaxCount()+1;
			txPageNum.setText(String.format("共%s页", pagecnt));

			// The index page*maxCount+i picks this row's entry and is the same key used in
			// itemExtendFlags.
			JsonObject log = NorroViaManager.getCommunicationLog().get(this.getPage()*this.getMaxCount()+i).asObject();
			String time = ULTool.GetJsonVal(log, "time", "0");
			final JsonObject logDetail = ULTool.GetJsonValObject(log, "log", null);
			String cmd = ULTool.GetJsonVal(logDetail, "cmd", "");
			String data = "";
			JsonValue jsonData = logDetail.get("data");
			// Only object or array data is shown, and any other kind of value leaves data empty.
			if (jsonData instanceof JsonObject) {
				data = jsonData.asObject().toString();
			} else if (jsonData instanceof JsonArray) {
				data = jsonData.asArray().toString();
			}
			holder.cmd.setText(String.format("cmd:%s", cmd));
			holder.cmd.setTextColor(Color.RED);
			holder.time.setText(String.format("time:%s", time));
			holder.data.setMaxLines(1);

			// A recycled row keeps the line limit of the row it last showed, so the limit is set
			// again from this entry's stored flag.
			Boolean item = itemExtendFlags.get(this.getPage()*this.getMaxCount()+i);
			if (item!=null && item.booleanValue()) {
				holder.data.setMaxLines(9999);
			} else {
				holder.data.setMaxLines(1);
			}
			// A line break after each comma puts each JSON member on its own line. A collapsed row
			// then shows only the first member, and an expanded row shows them all.
			holder.data.setText(String.format("data:%s", data.replaceAll(",", ",\n")));


			return view;
		}

		class ViewHolder {
			TextView time;
			TextView cmd;
			TextView data;
		}
	}
}
