/*
 * Holds paging totals for a list reply: current page, page count and item count, each a plain int
 * with a getter and setter and no checks.
 */
package com.selderex.library.entity;

import java.io.Serializable;

/**
 * 分页信息
 */
public class BasePager implements Serializable {

	// 当前页
	private int currentPage;
	// 总页数
	private int totalPages;
	// 总条数
	private int totalCount;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
