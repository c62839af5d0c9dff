/*
 * Paged list adapter for a TbcListView that loads data off the main thread. A reload starts when
 * the list enters LOADING; an append starts when the list is scrolled to the last row or when the
 * footer is clicked. updateData advances the shared page through getPage, runs the subclass's
 * loadData on a new thread, and posts the result to loadDataHandler. The Handler merges the rows
 * into itemList, calls updateMainView, resets the footer and the list state, and clears the
 * loading flag. An empty itemList is shown as one placeholder row holding either the loading view
 * or the empty view.
 */
package com.galmetra.android.mc.comp.listview;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.galmetra.android.mc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>列表模型适配器基类</p>
 * @param <T> 对象
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {
	/** 追加数据*/
	public static final int appendData = 0;
	/** 重新刷新数据*/
	public static final int reloadData = 1;
	/** 当前列表对象*/
	public TbcListView listView;
	/** 列表项对象列表*/
	protected List<T> itemList;
	/** 当前分页对象*/
	private Page<T> page;
	Resources mResources;
	/** 获取新数据线程后回调主线程接口*/
	Handler loadDataHandler = null;
	/** 是否正在获取数据*/
	private boolean loading;
	/**
	 * 构造函数
	 * @param listView
	 */
	public BaseListViewAdapter(TbcListView listView) {
		this.listView = listView;
		this.itemList = new ArrayList<T>();
		this.mResources = listView.getResources();
		initListener();
		initHandler();
	}

	/**
	 * <p>初始化监听器</p>
	 */
	private void initListener() {
		// 视图状态改变监听器
		listView.setOnStateChangeListener(new TbcListView.OnStateChangeListener() {
			@Override
			public void stateChanged(TbcListView listView, TbcListView.State newState) {
				// Entering LOADING reloads from page 1.
				if (newState == TbcListView.State.LOADING){
					updateData(true);
				}
			}
		});
		// 滚动条监听器
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}

			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				// 已滑动到最低端
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
					// 更新为_加载ing...
					if(page != null && page.isHasNext()){
						// The footer shows "loading" and the next page is fetched only when the
						// last loaded page reports more rows. Otherwise the footer offers "load
						// more".
						listView.updateFooter(mResources.getString(R.string.listview_loading), false);
						updateData(false);
					} else {
						// 更新为_点击获取更多
						listView.updateFooter(mResources.getString(R.string.listview_load_more), true);
					}
					
				}
			}

		});
		// 点击获取更多监听器
		listView.footerView.setOnClickListener(new View.OnClickListener() {
			// A click asks for the next page without checking isHasNext. updateData ignores the
			// click while a load is running.
			public void onClick(View v) {
				// 更新为_加载ing...
				listView.updateFooter(mResources.getString(R.string.listview_loading), false);
				// 重新获取数据
				updateData(false);
			}
		});
	}

	/**
	 * <p>初始化Handler</p>
	 */
	private void initHandler() {
		// The no-argument Handler binds to the Looper of the thread that builds the adapter, so
		// results are handled on that thread, normally the main thread.
		loadDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// updateItemData runs first, so updateMainView sees the merged itemList and
					// the new page.
					updateItemData(msg);
					updateMainView(msg);
				} catch (Exception e) {
					Log.e(this.getClass().getName(),"",e);
				} finally {
					if (page != null){
						if(page.isHasNext()){
							listView.updateFooter(mResources.getString(R.string.listview_load_more), false);
						}else{
							listView.updateFooter(mResources.getString(R.string.listview_load_more),true);
						}
					}
					// These steps run in finally, so the list returns to DONE and new appends are
					// allowed even if the update threw.
					listView.updateState(TbcListView.State.DONE);
					loading = false;
				}
			}
		};
	}

	/**
	 * <p>更新数据</p>
	 * @param reload 是否重新刷新数据
	 */
	public void updateData(final boolean reload) {
		// 正在加载时不再追加，以免跳页或重复
		if (!reload && loading) {
			return;
		}
		// A reload is not blocked by the loading flag.
		loading = true;
		if(reload) {
			// The footer is removed while a reload runs.
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(listView.footerView);
			}
			listView.updateState(TbcListView.State.LOADING);
		}
		
		// getPage changes the shared page field here, on the calling thread.
		final Page<T> current = getPage(reload);
		// Each call starts a new thread for loadData. Its result comes back through
		// loadDataHandler, so itemList changes only on the Handler's thread.
		new Thread(new Runnable() {
			public void run() {
				Page<T> page = loadData(current);
				Message message = Message.obtain();
				message.obj = page;
				// This tells updateItemData whether to clear itemList first: reloadData (1) clears
				// it, appendData (0) adds to it.
				message.what = reload ? reloadData : appendData;
				loadDataHandler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * <p>更新列表项数据</p>
	 * @param msg 分页对象
	 */
	@SuppressWarnings("unchecked")
	protected void updateItemData(Message msg) {
		// The returned page replaces the field. A null result adds no rows, skips the footer
		// update in handleMessage, and makes the next getPage build a fresh Page.
		page = (Page<T>) msg.obj;

		if(msg.what == reloadData) {
			itemList.clear();
		}
		if (page != null){
			List<T> list = page.getRows();
			if (list != null) {
				itemList.addAll(list);
			}
		}
		
		this.notifyDataSetChanged();
	}

	/**
	 * <p>抽象方法：更新主视图</p>
	 * @param msg 分页对象
	 */
	protected abstract void updateMainView(Message msg);

	/**
	 * <p>抽象方法：获取数据</p>
	 * @param page 分页对象
	 */
	public abstract Page<T> loadData(Page<T> page);

	/**
	 * <p>抽象方法：绘制列表项显示样式</p>
	 * @param position 列表项位置
	 * @param convertView 视图
	 * @param parent 父视图组
	 */
	protected abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	/*
	 * <p>获取列表显示视图</p>
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// With no items, getCount returns 1 and this single placeholder row is sized to fill the
		// whole list.
		if (itemList.size() == 0){
			// 清除分割线
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(listView.footerView);
			}
			listView.setDivider(null); 
			listView.setFooterDividersEnabled(false);
			
			v = listView.getDefalutEmptyView();
			View emptyView = listView.getEmptyView();
			
			// 执行“正在加载”操作时，显示“正在加载”视图
			if (listView.currentState == TbcListView.State.LOADING){
				// While the list is LOADING, the default empty view serves as the loading view;
				// otherwise listView.getEmptyView() is shown.
				v.setClickable(false);
				v.setLayoutParams(new AbsListView.LayoutParams(listView.getWidth(), listView.getHeight()));
			}else{//否则显示“空视图”
				emptyView.setClickable(false);
				v = emptyView;
				v.setLayoutParams(new AbsListView.LayoutParams(listView.getWidth(), listView.getHeight()));
			}
		}else{
			//不是空视图，需要过滤掉convertView中包装的空视图
			if (convertView == listView.getEmptyView() || convertView == listView.getDefalutEmptyView()){ 
			     // A recycled placeholder view is dropped so that getItemView never receives an
			     // empty view to reuse.
			     convertView = null;    
			} 
			
			//绘制分割线
			listView.setFooterDividersEnabled(true);
			
			//显示列表项页面数据
			v = getItemView(position, convertView, parent);
		}
		
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		// The placeholder row cannot be clicked.
		if (itemList.size() == 0){
			return false;
		}else{
			return super.isEnabled(position);
		}
	}

	/**
	 * <p>获取当前分页对象</p>
	 * @param isReload 是否重新刷新数据
	 */
	private Page<T> getPage(boolean isReload){
		// Runs on the calling thread before the load starts, and returns the same instance stored
		// in page, which loadData then receives. The page is created on first use with the list's
		// page size.
		if (page == null){
			page = new Page<T>();
			page.setPageSize(listView.getPageSize());
		}
		
		if (isReload){
			page.setPageNo(1);
		}else {
			// For example, an append after page 2 asks for page 3.
			page.setPageNo(page.getPageNo() + 1);
		}
		page.setTotal(Integer.MAX_VALUE);
		
		// The total is reset to Integer.MAX_VALUE before every load.
		return page;
	}
	
	@Override
	public int getCount() {
		// 1 stands for the placeholder row when there are no items.
		return (itemList.size() == 0 ? 1 : itemList.size());
	}

	@Override
	public Object getItem(int position) {
		return (itemList.size() == 0 ? null: itemList.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The placeholder row gets id 1; real rows use their position.
		return (itemList.size() == 0 ?1 : position);
	}

	/**
	 * <p>设置分页对象</p>
	 * @param page 分页对象
	 */
	public void setPage(Page<T> page) {
		// getPage uses this page for the next load, so the next append asks for its pageNo + 1.
		this.page = page;
	}
	
}
