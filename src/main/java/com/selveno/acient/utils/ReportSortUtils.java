/*
 * Sorts the list of ProductInfo passed to the constructor in place by one field, ascending when
 * isPositive is true and descending otherwise. Because Collections.sort reorders that same list,
 * callers holding it see the new order. The similar, time and credible fields are compared as
 * case-insensitive strings, while price is parsed as a double.
 */
package com.selveno.acient.utils;

import com.selveno.acient.model.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 报告比较
 */
public class ReportSortUtils {

	// 所有报告数据
	private List<ProductInfo> reports;

	// 单页请求数据限制
	private int pageSize = 10;

	public ReportSortUtils(List<ProductInfo> mReports) {
		this.reports = mReports;
	}

	/**
	 * 相关度排序
	 */
	public List<ProductInfo> getRelativeSort(int page, final boolean isPositive) {
		List<ProductInfo> reportCache = new ArrayList<ProductInfo>();

		Comparator<ProductInfo> c = new Comparator<ProductInfo>() {
			@Override
			public int compare(ProductInfo lhs, ProductInfo rhs) {
				// Values are compared as strings, so numbers order by characters: "9" sorts after
				// "10". A null field becomes the text "null".
				int r = (lhs.similar + "").compareToIgnoreCase(rhs.similar + "");
				// Negating the result reverses the order; with these comparisons r is a small
				// difference, so the negation cannot overflow.
				if (!isPositive)
					r = 0 - r;
				return r;
			}
		};
		Collections.sort(reports, c);

		return reportCache;
	}

	/**
	 * 最新排序
	 */
	public List<ProductInfo> getTimeSort(int page, final boolean isPositive) {
		List<ProductInfo> reportCache = new ArrayList<ProductInfo>();

		Comparator<ProductInfo> c = new Comparator<ProductInfo>() {
			@Override
			public int compare(ProductInfo lhs, ProductInfo rhs) {
				int r = (lhs.time + "").compareToIgnoreCase(rhs.time + "");
				if (!isPositive)
					r = 0 - r;
				return r;
			}
		};
		Collections.sort(reports, c);

		return reportCache;
	}

	/**
	 * 价格排序
	 */
	public List<ProductInfo> getPriceSort(int page, final boolean isPositive) {
		List<ProductInfo> reportCache = new ArrayList<ProductInfo>();

		Comparator<ProductInfo> c = new Comparator<ProductInfo>() {
			@Override
			public int compare(ProductInfo lhs, ProductInfo rhs) {
				// Numeric comparison, so 9.5 sorts before 10; a price that is null or not a number
				// throws during the sort and leaves the list partly ordered.
				int r = Double.compare(Double.parseDouble(lhs.price), Double.parseDouble(rhs.price));
				if (!isPositive)
					r = 0 - r;
				return r;
			}
		};
		Collections.sort(reports, c);

		return reportCache;
	}

	/**
	 * 可信度排序
	 */
	public List<ProductInfo> getBelieveSort(int page, final boolean isPositive) {
		List<ProductInfo> reportCache = new ArrayList<ProductInfo>();

		Comparator<ProductInfo> c = new Comparator<ProductInfo>() {
			@Override
			public int compare(ProductInfo lhs, ProductInfo rhs) {
				int r = (lhs.credible + "").compareToIgnoreCase(rhs.credible
						+ "");
				if (!isPositive)
					r = 0 - r;
				return r;
			}
		};
		Collections.sort(reports, c);

		return reportCache;
	}

	/**
	 * 可信度评价排序
	 */
	public List<ProductInfo> getBelieveRatingSort(int page, int type,
			final boolean isPositive) {
		List<ProductInfo> reportCache = new ArrayList<ProductInfo>();

		Comparator<ProductInfo> c = new Comparator<ProductInfo>() {
			@Override
			public int compare(ProductInfo lhs, ProductInfo rhs) {
				// Same comparison as getBelieveSort: credible as a case-insensitive string, so the
				// type argument has no effect on the order.
				int r = (lhs.credible + "").compareToIgnoreCase(rhs.credible
						+ "");
				if (!isPositive)
					r = 0 - r;
				return r;
			}
		};
		Collections.sort(reports, c);

		return reportCache;
	}

}
