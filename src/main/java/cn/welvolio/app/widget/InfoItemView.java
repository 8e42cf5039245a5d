/*
 * Builds a labeled row by inflating weiget_info_item into itself: a title with optional subtitle
 * and image, a value, a right icon and a divider line. init reads the InfoItemView attributes once
 * and applies them to those child views, and the public setters change the same views later. The
 * value lives either in a TextView or an EditText; when value_editable is true, valueView is
 * pointed at the EditText, so every later value setter and getValueView act on the editable field.
 * Setting a click listener also shows or hides the right icon.
 */
package cn.welvolio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.utils.ZUtil;

public class InfoItemView extends LinearLayout {

    private TextView titleView;
    private TextView subTitleView;
    private TextView valueView;
    /**
     * Always inflated; after init either it or the text view is hidden, and valueView may refer to
     * this same object.
     */
    private EditText editableValueView;
    private ImageView iconView;
    private ImageView titleImageView;
    private View lineView;

    private CharSequence title;
    private CharSequence subTitle;
    private CharSequence value;
    private Drawable titleImage;
    private int titleColor = Color.GRAY;
    private int subTitleColor = Color.GRAY;
    private int valueColor = Color.BLACK;
    private boolean titleVisibility = true;
    private boolean lineVisibility = false;
    /**
     * Defaults put the value on the right and the title on the left unless value_gravity or
     * title_gravity override them.
     */
    private int mValueGravity = Gravity.RIGHT;
    private int mTitleGravity = Gravity.LEFT;

    public InfoItemView(Context context) {
        this(context, null);
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating with this as root attaches the children here and returns this view, so the
        // lookups below search this row's own children.
        LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.weiget_info_item, this);

        titleView = (TextView) mainLayout.findViewById(R.id.txt_title);
        subTitleView = (TextView) mainLayout.findViewById(R.id.txt_subtitle);
        valueView = (TextView) mainLayout.findViewById(R.id.txt_value);
        iconView = (ImageView) mainLayout.findViewById(R.id.img_icon);
        titleImageView = (ImageView) mainLayout.findViewById(R.id.img_title_image);
        editableValueView = (EditText) mainLayout.findViewById(R.id.et_value);
        lineView = (View) mainLayout.findViewById(R.id.line);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InfoItemView); // 获取一个包含属性集合的对象

        title = a.getString(R.styleable.InfoItemView_size_title);
        subTitle = a.getString(R.styleable.InfoItemView_subTitle_tt);
        value = a.getString(R.styleable.InfoItemView_size_value);
        titleVisibility = a.getBoolean(R.styleable.InfoItemView_title_visiblity, true);

        titleColor = a.getColor(R.styleable.InfoItemView_title_color, titleColor);
        subTitleColor = a.getColor(R.styleable.InfoItemView_subtitle_color, subTitleColor);
        valueColor = a.getColor(R.styleable.InfoItemView_value_color, valueColor);

        mValueGravity = a.getInt(R.styleable.InfoItemView_value_gravity, mValueGravity);
        mTitleGravity = a.getInt(R.styleable.InfoItemView_title_gravity, mTitleGravity);
        titleImage = a.getDrawable(R.styleable.InfoItemView_titlt_img);

        lineVisibility = a.getBoolean(R.styleable.InfoItemView_line_visiblity, false);
        // A later setOnClickListener call overrides this icon visibility.
        setRightIconVisibility(a.getInt(R.styleable.InfoItemView_icon_visibility, View.GONE));

        // 设置value属性
        int inputType = a.getInt(R.styleable.InfoItemView_value_inputType, InputType.TYPE_CLASS_TEXT);
        int maxlines = a.getInt(R.styleable.InfoItemView_value_maxlines, Integer.MAX_VALUE);
        boolean valueEditable = a.getBoolean(R.styleable.InfoItemView_value_editable, false);
        // From here on valueView is the EditText, so max lines, text, color, size, gravity and
        // hint below all go to the editable field.
        if (valueEditable) {
            valueView.setVisibility(View.GONE);
            valueView = editableValueView;
            editableValueView.setEnabled(true);
        } else {
            editableValueView.setVisibility(View.GONE);
            editableValueView.setEnabled(false);
        }
        // Applied in both branches, so the input type holds if setEditableValueView shows the
        // field later.
        editableValueView.setInputType(inputType);
        valueView.setMaxLines(maxlines);
        setTitle(title);
        // XML sizes are read as pixels, falling back to 14, 10 and 14 dp via ZUtil.dp2px; the
        // layout editor preview skips this and keeps the layout's own sizes.
        if(!isInEditMode()){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,a.getDimension(R.styleable.InfoItemView_title_size,ZUtil.dp2px(14)));
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,a.getDimension(R.styleable.InfoItemView_subtitle_size,ZUtil.dp2px(10)));
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,a.getDimension(R.styleable.InfoItemView_value_size,ZUtil.dp2px(14)));
        }
        setSubTitle(subTitle);
        setValue(value);
        setTitleImage(titleImage);
        titleView.setTextColor(titleColor);
        subTitleView.setTextColor(subTitleColor);
        valueView.setTextColor(valueColor);

        if (titleVisibility) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        valueView.setGravity(mValueGravity);
        titleView.setGravity(mTitleGravity);
        if (lineVisibility) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }

        valueView.setHint(a.getString(R.styleable.InfoItemView_value_hint));
        valueView.setHintTextColor(a.getColor(R.styleable.InfoItemView_value_hint_color, getResources().getColor(R.color.txt_gray_dark3)));

        // Recycled after the last attribute read; any new attribute must be read above this line.
        a.recycle();
    }

    public void setValue(CharSequence value) {
        this.value = value;
        ZUtil.setTextOfTextView(valueView, this.value);
    }

    /**
     * Reads the view, not the stored field, so text typed into the editable field is returned.
     */
    public CharSequence getValue() {
        return valueView.getText();
    }

    public void setValueColor(int color) {
        valueColor = color;
        valueView.setTextColor(valueColor);
    }

    /**
     * Null or empty hints are ignored, so this cannot clear a hint.
     */
    public void setValueHint(CharSequence hint) {
        if (!TextUtils.isEmpty(hint))
            valueView.setHint(hint);
    }

    /**
     * Interpreted in sp, unlike the pixel sizes set in init.
     */
    public void setTitleSize(int sizeSp) {
        titleView.setTextSize(sizeSp);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        ZUtil.setTextOfTextView(titleView, this.title);
    }

    public void setTitleColor(int color) {
        titleColor = color;
        titleView.setTextColor(titleColor);
    }

    public void setTitleImage(Drawable image) {
        titleImage = image;
        if (titleImage != null) {
            titleImageView.setImageDrawable(titleImage);
            titleImageView.setVisibility(View.VISIBLE);
        } else {
            titleImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text collapses the subtitle view.
     */
    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }
    }

    public TextView getValueView() {
        return valueView;
    }

    /**
     * A non-null listener shows the right icon and null hides it, overriding icon_visibility.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        if (l != null) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    public void setLineVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }

    public void setRightIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }


    /**
     * Gives the EditText the requested visibility, enables it only when VISIBLE, and gives
     * valueView the opposite; when value_editable was true both fields are the same view, so the
     * last line decides: VISIBLE leaves it GONE, anything else leaves it VISIBLE.
     */
    public void setEditableValueView(int visibility){
        editableValueView.setVisibility(visibility);
        editableValueView.setEnabled(visibility==View.VISIBLE);
        valueView.setVisibility(visibility==View.VISIBLE? View.GONE:View.VISIBLE);
    }
}
