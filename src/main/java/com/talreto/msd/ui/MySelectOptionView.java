/*
 * Inflates an option list with a cancel button into this layout and reports taps through
 * OptionSelectListener. showOptions inflates the layout once, rebinds the page, cancel and option
 * views, and rebuilds one row per option. Tapping the page background or the cancel button reports
 * onCancel, and each option row reports its own index.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;

public class MySelectOptionView extends LinearLayout
{

    private LayoutInflater inflater;

    private Context context;

    /**
     * Read at click time by every handler, so it must be set before the user can tap.
     */
    private OptionSelectListener listener;

    private String[] options;

    private String cancelText;

    private RelativeLayout pageLayout;

    private LinearLayout optionsLayout;

    private TextView cancelView;

    public void setOnMySelectOptionViewListener(OptionSelectListener listener)
    {
        this.listener = listener;
    }

    /**
     * Can be called again to show a new list: the old rows are removed and the click listeners
     * replaced.
     */
    public void showOptions(String[] options, String cancelText)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // pageLayout is null only before the first call, so the layout is inflated once. Inflating
        // again would add a second copy whose views findViewById would not return.
        if (pageLayout == null)
        {
            inflater.inflate(R.layout.my_select_option_dialog, this);
        }
        pageLayout = (RelativeLayout) findViewById(R.id.layMySelectPage);
        pageLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                listener.onCancel();
            }
        });
        optionsLayout = (LinearLayout) findViewById(R.id.layForOptions);
        cancelView = (TextView) findViewById(R.id.tvCancel);

        this.options = options;
        this.cancelText = cancelText;
        bindCancelButton();
        renderOptions();

    }

    /**
     * A null or empty cancelText keeps whatever text the layout gives the cancel view.
     */
    private void bindCancelButton()
    {
        if (!TextUtils.isEmpty(cancelText))
        {
            cancelView.setText(cancelText);
        }
        cancelView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                listener.onCancel();
            }
        });
    }

    /**
     * Clears earlier rows, then adds one row per option with a one-pixel divider between rows, so
     * 3 options give 5 children: row, line, row, line, row. Null or empty options leave the list
     * empty and its visibility unchanged.
     */
    private void renderOptions()
    {
        if (optionsLayout != null && optionsLayout.getChildCount() > 0)
        {
            optionsLayout.removeAllViewsInLayout();
        }
        if (options != null && options.length > 0)
        {
            int len = options.length;
            for (int i = 0; i < len; i++)
            {
                TextView tv = new TextView(context);
                tv.setBackgroundResource(R.drawable.bg_white_corner);
                tv.setText(options[i]);
                tv.setTextAppearance(context, R.style.mySelectOptionText);
                tv.setPadding(getResources().getDimensionPixelSize(R.dimen.my_margin_25),
                        getResources().getDimensionPixelSize(R.dimen.my_margin_25), getResources()
                                .getDimensionPixelSize(R.dimen.my_margin_25),
                        getResources().getDimensionPixelSize(R.dimen.my_margin_25));
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                optionsLayout.addView(tv);
                // Copied into a final local so each listener reports its own position in options.
                final int optionIndex = i;
                tv.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        listener.onOptionSelected(optionIndex);
                    }
                });
                if (i < len - 1)
                {
                    View line = new View(context);
                    line.setBackgroundColor(getResources().getColor(R.color.gray_dd));
                    line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            1));
                    optionsLayout.addView(line);
                }
            }
            optionsLayout.setVisibility(View.VISIBLE);
        }
    }

    public MySelectOptionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

    }

    public MySelectOptionView(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Callbacks for the picker; index is the position in the array passed to showOptions.
     */
    public interface OptionSelectListener
    {
        void onCancel();

        void onOptionSelected(int index);
    }
}
