/*
 * Loads one category's online sub-list on a background thread and stores that list as the
 * activity's current list. It then posts a RefreshRunnable to the activity's handler, so the
 * screen refresh runs on the handler's thread.
 */
package org.solnodor.launcherwallpaperapk;

import java.util.ArrayList;

final class CategoryLoadThread extends Thread {
  final WelcomActivity activity;
  private int categoryIndex;
  
  CategoryLoadThread(WelcomActivity activity, int index) {
    this.activity = activity;
    categoryIndex = index;
  }
  
  @Override
  public final void run() {
    //获取专题列表
    activity.dataManager.loadOnlineSubList(categoryIndex);
    activity.currentList = (ArrayList) activity.dataManager.subLists.get(categoryIndex);
    
    // 显示界面
    activity.handler.post(new RefreshRunnable(this));
  }
}
