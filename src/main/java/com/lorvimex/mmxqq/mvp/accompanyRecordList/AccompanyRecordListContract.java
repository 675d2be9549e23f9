/*
 * Pairs the record list's success and failure callbacks with a presenter that fetches one page of
 * records for an id.
 */
package com.lorvimex.mmxqq.mvp.accompanyRecordList;

import com.lorvimex.mmxqq.apiResult.LogListResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

interface AccompanyRecordListContract {

	interface View {

		void onDataLoadSuccess(LogListResult result);

		void onDataLoadFail();
	}

	abstract class Presenter<V> extends BasePresenter<V> {

		abstract void getData(int id);

	}

}
