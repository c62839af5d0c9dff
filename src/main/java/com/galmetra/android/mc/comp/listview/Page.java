/*
 * Paging result holding page number, page size, total and the current rows.
 */
package com.galmetra.android.mc.comp.listview;

import java.util.List;

/**
 * <p>分页对象</p>
 * @param <T> 对象
 */
public class Page<T> {
	/** 页码，从 1 开始*/
	private int pageNo;
	/** 每页条数*/
	private int pageSize;
	/** 总条数*/
	private int total;
	/** 当前页数据*/
	private List<T> rows;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

	/**
	 * <p>是否还有下一页：已加载到的条数（页码 × 每页条数）少于总条数</p>
	 */
	public boolean isHasNext() {
		// The product is widened to long so it cannot overflow; for example page 3 of size 10 with
		// total 30 gives 30 < 30, so there is no next page.
		return (long) pageNo * pageSize < total;
	}
}
