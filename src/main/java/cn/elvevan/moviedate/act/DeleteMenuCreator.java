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
                deleteItem.f(R.color.button_delete);
                deleteItem.g(110);
                deleteItem.e(R.drawable.ic_delete);
                menu.a(deleteItem);
            }
        }
