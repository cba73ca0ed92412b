package com.valrenia.jumpboxlibrary.pulltorefresh;

/**
 * 加载更多接口
 */
 public interface ILoadingLayout {
	
	/**
	 * Refresh states reported through setState and read back through getState; only the states
	 * named here can be shown.
	 */
	static enum State {
		NONE,
		
		RESET,

		PULL_TO_REFRESH,

		/**
		 * When the UI is in a state which means that the user has pulled on the
		 * Pull-to-Refresh function and the action is now waiting to be
		 * released.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When the UI is currently refreshing, caused by a pull gesture.
		 */
		REFRESHING,

		/**
		 * Still a valid value, so any switch over State should keep handling it.
		 */
		@Deprecated
		LOADING,

		/**
		 * used on the status of load more list.
		 */
		NO_MORE_DATA
	}

	/**
	 *  设置刷新状态
	 * @param state
	 */
	public abstract void setState(State state);
	
	/**
	 *  更新拖拽值，例如箭头方向
	 * @param scaleOfLayout
	 */
	public abstract void onPull(float scaleOfLayout);




	/**
	 * Returns the state most recently applied through setState.
	 */
	public State getState();

	/**
	 * 获取内容大小
	 * @return
	 */
	public abstract int getContentSize();

}
