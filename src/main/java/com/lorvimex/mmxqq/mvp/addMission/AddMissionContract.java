/*
 * Contract between the add-task screen and its presenter: submit a task model, report success or
 * failure, and expose whether a submission is still in flight.
 */
package com.lorvimex.mmxqq.mvp.addMission;

import com.lorvimex.mmxqq.model.AddToTaskModel;
import com.lorvimex.mmxqq.mvp.BasePresenter;

interface AddMissionContract {

	interface View {

		void onAddSuccess();

		void onAddFail();
	}

	abstract class Presenter<V> extends BasePresenter<V> {

		abstract void AddToTask(AddToTaskModel model);

		abstract boolean isSendingRequest();
	}

}
