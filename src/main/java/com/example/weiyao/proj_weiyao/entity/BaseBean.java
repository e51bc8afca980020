/*
 * A generic Serializable holder for two lists, dataresult and list; ResponseUtils fills one from a
 * JSON body with FastJsonUtils, and toString prints both lists.
 */
package com.example.weiyao.proj_weiyao.entity;

import java.io.Serializable;
import java.util.List;

public class BaseBean<T> implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Json数据
	 */
	protected List<T> dataresult;
	private List<T> list;

	public List<T> getDataresult() {
		return dataresult;
	}

	public void setDataresult(List<T> dataresult) {
		this.dataresult = dataresult;
	}

	public List<T> getList() {
		return list;
	}
	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "BaseBean{" +
				"dataresult=" + dataresult +
				", list=" + list +
				'}';
	}
}
