/*
 * Shows expression images whose list items are drawable resource names, resolved to resource ids
 * in the app's own package each time a view is bound.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.elvevan.moviedate.R;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter {

    public ExpressionAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.holder_expression, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.ivFlag);
        String emotionName = (String)getItem(position);
        // getIdentifier looks the name up as a string at runtime and returns 0 when no drawable of
        // that name exists.
        int drawableId = getContext().getResources()
                .getIdentifier(emotionName, "drawable",
                        getContext().getPackageName());
        imageView.setImageResource(drawableId);
        return convertView;
    }
}
