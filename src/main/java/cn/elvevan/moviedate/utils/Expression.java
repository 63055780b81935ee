/*
 * Fills a ViewPager with two grids of emoji names, ee_1 to ee_20 and ee_21 to ee_25, each followed
 * by a delete cell, and edits an EditText when a cell is tapped. A tapped name is resolved through
 * SmileUtils and appended, and the delete cell removes text before the cursor.
 */
package cn.elvevan.moviedate.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.adapter2.ExpressionAdapter;
import app.adapter2.ViewPagerAdapter;

import cn.elvevan.moviedate.R;

import com.simpleview.gridview.NotScrollGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Expression implements AdapterView.OnItemClickListener {

    private ViewPager mViewpage;

    private List mReslist;

    private EditText mEt;

    private Context ctx;

    /**
     * Adapters are stored in page order, so index i holds the adapter of ViewPager page i;
     * onItemClick relies on that match.
     */
    private ArrayList mAdpts;

    public Expression(Context ctx, ViewPager vp, EditText et) {
        this.ctx = ctx;
        this.mViewpage = vp;
        this.mEt = et;

        mAdpts = new ArrayList();
        // Must follow the mAdpts assignment, because building each page adds its adapter to that
        // list.
        onInit();
    }

    private void onInit() {
        mReslist = this.getExpressionRes(25);

        List list = new ArrayList();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        list.add(gv1);
        list.add(gv2);

        mViewpage.setAdapter(new ViewPagerAdapter(list));

    }

    public List getExpressionRes(int count) {
        List reslist = new ArrayList();
        for (int x = 1; x <= count; x++) {
            reslist.add("ee_" + x);
        }
        return reslist;
    }

    private View getGridChildView(int i) {
        View view = View.inflate(ctx, R.layout.expression_gridview, null);
        NotScrollGridView gv = (NotScrollGridView) view.findViewById(R.id.gridview);
        List list = new ArrayList();
        if (i == 1) {
            // Page 1 takes ee_1 to ee_20 and page 2 takes ee_21 to ee_25. Both subList calls need
            // at least 20 names, so getExpressionRes must be asked for 20 or more.
            list.addAll(mReslist.subList(0, 20));
        } else if (i == 2) {
            list.addAll(mReslist.subList(20, mReslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionImageAdapter = new ExpressionAdapter(ctx, 1, list);
        gv.setAdapter(expressionImageAdapter);
        gv.setOnItemClickListener(this);
        mAdpts.add(expressionImageAdapter);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String filename = (String) ((ExpressionAdapter) mAdpts.get(mViewpage
                .getCurrentItem())).getItem(position);
        try {

            if (filename != "delete_expression") {

                // Reads the public static field of SmileUtils whose name equals the tapped name,
                // such as ee_3, passing null as the receiver because the field is static. Its
                // String value goes to SmileUtils.getSmiledText, and the result is appended at the
                // end of the text, not at the cursor.
                Class clz = Class.forName("cn.elvevan.moviedate.utils.SmileUtils");
                Field field = clz.getField(filename);
                mEt.append(SmileUtils.getSmiledText(ctx, (String) field.get(null)));

            } else {
                // Deletes before the cursor. With text ab/xy and the cursor at 5, lastIndexOf
                // finds / at 2 and cs is /xy; if SmileUtils knows that key all three characters
                // go, otherwise only y does. Empty text or a cursor at 0 leaves the text
                // unchanged.
                if (!TextUtils.isEmpty(mEt.getText())) {
                    int selectionStart = mEt.getSelectionStart();
                    if (selectionStart > 0) {
                        String body = mEt.getText().toString().substring(0, selectionStart);
                        int i = body.lastIndexOf("/");
                        if (i != -1) {
                            CharSequence cs = body.substring(i, selectionStart);
                            if (SmileUtils.containsKey(cs.toString()))
                                mEt.getEditableText().delete(i, selectionStart);
                            else
                                mEt.getEditableText().delete(selectionStart - 1, selectionStart);
                        } else {
                            mEt.getEditableText().delete(selectionStart - 1, selectionStart);
                        }
                    }
                }

            }
        } catch (Exception e) {

        }
    }

}
