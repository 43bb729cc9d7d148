/*
 * One page of items, held on top of the paging counters kept in BasePager.
 */
package com.selderex.library.entity;

import java.util.List;

/**
 * 分页列表信息
 * 
 * @param <T>
 */
public class Pager<T> extends BasePager{

	// 当前页面数据
	private List<T> arrays;

	public List<T> getArrays() {
		return arrays;
	}

	public void setArrays(List<T> arrays) {
		this.arrays = arrays;
	}
	
	public boolean isPagerDataEmpty(){
		return arrays==null||arrays.isEmpty();
	}
	
	/**
	 * Takes the counters from the next page and appends its items to the current list, which must
	 * be modifiable. If the current list is null, only the counters change.
	 */
	public void setNextPager(Pager<T> nextPager){
		if(nextPager != null){
			setCurrentPage(nextPager.getCurrentPage());
			setTotalPages(nextPager.getTotalPages());
			setTotalCount(nextPager.getTotalCount());
			if(getArrays() != null && nextPager.getArrays() != null){
				getArrays().addAll(nextPager.getArrays());
			}
		}
	}
}
