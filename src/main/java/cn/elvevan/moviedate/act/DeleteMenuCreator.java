/*
 * Builds the swipe-out menu for a list row with a single delete item that has a colour background
 * and a delete icon.
 */
package cn.elvevan.moviedate.act;

import cn.elvevan.moviedate.R;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

class DeleteMenuCreator implements SwipeMenuCreator {
            final BlackListAct activity;

            DeleteMenuCreator(BlackListAct activity) {
                this.activity = activity;
            }

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getBaseContext());
                deleteItem.setBackground(R.color.button_delete);
                deleteItem.setWidth(110);
                deleteItem.setIcon(R.drawable.ic_delete);
                // As the only item added, delete sits at position 0 of the menu, the index a menu
                // click reports for it.
                menu.addMenuItem(deleteItem);
            }
        }
