/*
 * Orders wallpaper items with default items first, then folders, then the rest by the repository's
 * current sortOrder. Order 1 sorts by modification date ascending, order 2 by file size ascending,
 * and any other value by name. Two defaults or two folders compare equal, so a stable sort keeps
 * their existing order.
 */
package org.solnodor.launcherwallpaperapk;

import java.util.Comparator;

final class WallpaperSortComparator implements Comparator {
  private WallpaperListModel repository;
  
  WallpaperSortComparator(WallpaperListModel repository) {
    this.repository = repository;
  }
  
  @Override
  public final int compare(Object object1, Object object2) {
    WallpaperItem item1 = (WallpaperItem) object1;
    WallpaperItem item2 = (WallpaperItem) object2;
    
    int flag = 0;
    if (item1.isDefault || item2.isDefault) {
      if (item1.isDefault && item2.isDefault) {
        flag = 0;
      } else if (item1.isDefault) {
        flag = -1;
      } else {
        flag = 1;
      }
    } else if (item1.isFolder || item2.isFolder) {
      if (item1.isFolder && item2.isFolder) {
        flag = 0;
      } else if (item1.isFolder) {
        flag = -1;
      } else {
        flag = 1;
      }
    } else {
      // Read on every comparison, so sortOrder must not change while a sort is running.
      switch (repository.sortOrder) {
        case 1:
          if (item1.dateModified > item2.dateModified) {
            flag = 1;
          } else if (item1.dateModified < item2.dateModified) {
            flag = -1;
          } else {
            flag = 0;
          }
          break;
        case 2:
          if (item1.fileSize > item2.fileSize) {
            flag = 1;
          } else if (item1.fileSize < item2.fileSize) {
            flag = -1;
          } else {
            flag = 0;
          }
          break;
        default:
          // Case-sensitive String order, so "Zebra" sorts before "apple".
          flag = item1.name.compareTo(item2.name);
          break;
      }
    }
    return flag;
  }
}
