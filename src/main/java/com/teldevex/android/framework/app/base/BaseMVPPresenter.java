/*
 * Presenter base that binds a view and builds its model through initModel on attach. On detach it
 * drops the view and tells the model to detach.
 */
package com.teldevex.android.framework.app.base;

/**
 * @Description: 本类定义MVP模式中的Presenter组件基类
 */

public abstract class BaseMVPPresenter<V, M extends BaseMVPModel> implements IBasePresenter<V> {
	protected M mModel;// 真正操作的业务对象
	protected V mView;// 持有视图对象引用

	@Override
	public void attachView(V mView) {
		this.mView = mView;
		this.mModel = initModel();
	}

	@Override
	public void detachView() {
		this.mView = null;
		if (this.mModel != null) {
			this.mModel.detachModel();
		}
	}

	/**
	 * 初始化Model
	 *
	 * @return
	 */
	protected abstract M initModel();
}
