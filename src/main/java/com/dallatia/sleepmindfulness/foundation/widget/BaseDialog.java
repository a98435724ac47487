/*
 * Provides a configurable DialogFragment: public fields and chained setters choose a layout,
 * custom content, a close button and a row of labelled buttons, which onCreateView turns into
 * views through setupContent. setupContent reuses Button children already in the layout's buttons
 * group. It also re-reads the layout XML, copying attributes from include tags to create any extra
 * buttons and taking background resources declared on space tags. onStart then reapplies the root
 * view's XML size and sets the window size, gravity and animation. Button presses and cancels
 * reach one ButtonClickListener as an index or -1, dismiss listeners are notified in order, and
 * show() attaches the dialog to the activity on top of ActivityStack.
 */
package com.dallatia.sleepmindfulness.foundation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.core.activity.ActivityStack;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseDialog extends DialogFragment implements View.OnClickListener {

    /**
     * button is the clicked Button's position in buttons, or -1 for cancel, close and back or
     * outside cancels; subclasses may pass their own codes. No call in this class reads the
     * boolean result.
     */
    public static interface ButtonClickListener {
        boolean onButtonClick(BaseDialog dialog, int button);
    }
    public ButtonClickListener listener;
    /**
     * Each one is called after the fragment's own onDismiss; null means there are none.
     */
    public List<DialogInterface.OnDismissListener> dismissListeners;

    /**
     * View put into the base container when customLayoutResId is zero; setCustomLayoutResId clears
     * it.
     */
    public View customView;
    /**
     * Buttons in display order as built by the last setupContent; a button's list index is the
     * value reported when it is clicked.
     */
    public List<Button> buttons;
    /**
     * Guards setupContent so content is built once per view hierarchy; onDestroyView resets it.
     */
    public boolean contentInflated;

    /**
     * Copied into the window attributes in onStart; the window height is always wrap-content
     * whatever is set here.
     */
    public int gravity = Gravity.CENTER;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public boolean fullScreen;
    public int layoutResId;
    public int customLayoutResId;

    public boolean showCloseButton = false;
    /**
     * Background resources for the first, last, middle and sole buttons; zero leaves a button's
     * own background. setupContent overwrites them from matching space tags found in the layout.
     */
    public int leftButtonBackgroundResId = 0;
    public int rightButtonBackgroundResId = 0;
    public int centerButtonBackgroundResId = 0;
    public int oneButtonBackgroundResId = 0;

    /**
     * Button labels: a non-empty buttonTexts wins over buttonTextResIds, and the chosen list's
     * size sets how many buttons are shown. buttonIds, when present, gives the view id of the
     * button at the same index.
     */
    public ArrayList<String> buttonTexts;
    public ArrayList<Integer> buttonTextResIds;
    public ArrayList<Integer> buttonIds;
    public BaseDialog() {
        this(0, 0);
    }

    /**
     * Called from the constructor, so overrides of getDefaultLayout and getDefaultTheme run before
     * subclass field initialisers; a zero argument selects the default.
     */
    public void init(int layoutResId, int theme) {
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        } else {
            this.layoutResId = getDefaultLayout();
        }

        setCancelable(true);
        if (theme == 0) {
            setStyle(STYLE_NORMAL, getDefaultTheme());
        } else {
            setStyle(STYLE_NORMAL, theme);
        }
    }

    public BaseDialog(int layoutResId, int theme) {
        init(layoutResId, theme);
    }

    @Override
    public void onStart() {
        // getDialog is null when the fragment shows no dialog, and then only super.onStart runs.
        final Dialog dialog = getDialog();

        if (dialog != null) {
            final Window window = dialog.getWindow();
            View content = window.findViewById(android.R.id.content);
            if (content != null) {
                // Scans the layout XML for the first start tag whose android:id is the dialog
                // root. The parser is itself an AttributeSet positioned on that tag, so
                // generateLayoutParams reads that tag's layout_width and layout_height into params
                // of the content view's type, and the root keeps the size declared in XML.
                XmlResourceParser parser = getResources().getLayout(this.layoutResId);

                try {
                    while (true) {
                        int type = parser.next();

                        if (type == XmlPullParser.END_DOCUMENT) {
                            break;
                        } else if (type != XmlPullParser.START_TAG) {
                            continue;
                        }

                        if (parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0) == R.id.calorie_base_dialog_root) {

                            String strWidth = parser.getAttributeValue("http://schemas.android.com/apk/res/android",
                                    "layout_width");
                            String strHeight = parser.getAttributeValue("http://schemas.android.com/apk/res/android",
                                    "layout_height");

                            if (strWidth != null || strHeight != null) {
                                ViewGroup.LayoutParams params = ((ViewGroup)content).generateLayoutParams(parser);
                                View root = content.findViewById(R.id.calorie_base_dialog_root);
                                root.setLayoutParams(params);
                            }

                            break;
                        }
                    }
                } catch (Exception e) {
                    // A parse failure only skips the resize; the parser is closed either way.
                    e.printStackTrace();
                } finally {
                    parser.close();
                }
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Width comes from the width field and height is forced to wrap content;
            // configureWindow runs last, so a subclass can change any of these before
            // setAttributes applies them.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = width;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = gravity;
            configureWindow(layoutParams);
            window.setAttributes(layoutParams);
            window.setWindowAnimations(getAnimationStyle());//设置窗口动画
        }

        super.onStart();
    }

    /**
     * Returns this for chaining; only one listener is kept, so a second call replaces the first.
     */
    public BaseDialog setListener(BaseDialog.ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fullScreen must be set before onCreate; of the two setStyle calls, the later one is the
        // one in effect.
        if (fullScreen) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogWithStatusBarColorAccent);
        }
        // Fields set on the old instance are lost on re-creation, so the saved values are copied
        // back; a saved zero layout id keeps the one chosen by init.
        if (savedInstanceState != null) {
            int id = savedInstanceState.getInt("dialogLayoutResId");
            if (id != 0)
                this.layoutResId = id;
            this.showCloseButton = savedInstanceState.getBoolean("isShowCloseButton");
            this.leftButtonBackgroundResId = savedInstanceState.getInt("leftButtonBackgroundResId");
            this.rightButtonBackgroundResId = savedInstanceState.getInt("rightButtonBackgroundResId");
            this.centerButtonBackgroundResId = savedInstanceState.getInt("centerButtonBackgroundResId");
            this.oneButtonBackgroundResId = savedInstanceState.getInt("oneButtonBackgroundResId");

            // Lists saved as null come back as null, which gives zero buttons in setupContent.
            this.buttonTexts = savedInstanceState.getStringArrayList("buttonTextList");
            this.buttonTextResIds = savedInstanceState.getIntegerArrayList("buttonTextResIdList");
            this.buttonIds = savedInstanceState.getIntegerArrayList("buttonIds");

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only ids, flags and label lists are stored here; the listener, dismissListeners,
        // customView, customLayoutResId, gravity, width and fullScreen are not.
        outState.putInt("dialogLayoutResId", this.layoutResId);
        outState.putBoolean("isShowCloseButton", this.showCloseButton);
        outState.putInt("leftButtonBackgroundResId", this.leftButtonBackgroundResId);
        outState.putInt("rightButtonBackgroundResId", this.rightButtonBackgroundResId);
        outState.putInt("centerButtonBackgroundResId", this.centerButtonBackgroundResId);
        outState.putInt("oneButtonBackgroundResId", this.oneButtonBackgroundResId);

        outState.putStringArrayList("buttonTextList", this.buttonTexts);
        outState.putIntegerArrayList("buttonTextResIdList", this.buttonTextResIds);
        outState.putIntegerArrayList("buttonIds", this.buttonIds);

        super.onSaveInstanceState(outState);
    }

    /**
     * Advances the parser to the first start tag, so the returned AttributeSet reads the
     * attributes of that layout's root element; parse errors are swallowed and the set is returned
     * wherever the parser stopped.
     */
    public final AttributeSet getLayoutAttributes(int resId) {
        final XmlResourceParser parser = getResources().getLayout(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        try {
            while (true) {
                int type = parser.next();

                if (type == XmlPullParser.START_TAG || type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }

        } catch (Exception e) {
        }
        return attrs;
    }
    /**
     * Always returns false, so the early returns in onClick never fire and the dialog is dismissed
     * after the listener runs.
     */
    public boolean notifyButtonClick(int button) {
        if (listener != null) {
            listener.onButtonClick(this, button);
        }
        return false;
    }
    /**
     * Both branches clear customView, so a layout id and a custom view are never set together;
     * zero clears both.
     */
    public BaseDialog setCustomLayoutResId(int resId) {
        if (resId != 0) {
            customLayoutResId = resId;
            customView = null;
        } else {
            customLayoutResId = 0;
            customView = null;
        }
        return this;
    }

    /**
     * The flag goes straight to setCancelable; a cancel that it allows reaches onCancel below.
     */
    public BaseDialog cancelable(boolean canceledOnTouchOutside) {
        setCancelable(canceledOnTouchOutside);
        return this;
    }

    /**
     * 设置是否显示Close按钮
     */
    public BaseDialog setShowCloseButton(boolean isShowCloseButton) {
        this.showCloseButton = isShowCloseButton;
        return this;
    }

    /**
     * Back or outside-touch cancels report -1, the same code as the cancel and close buttons.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onButtonClick(this, -1);
        }
    }

    @Override
    public void onClick(View view) {
        if (BaseActivity.isFastClick(view)) return; // 快速点击返回
        final int id = view.getId();
        // Cancel and close report -1. Any other Button reports its index in buttons, so the third
        // built button gives 2, and a Button not in that list gets -1 from indexOf. Views that are
        // not Buttons are ignored.
        if (id == R.id.calorie_base_dialog_button_cancel
                || id == R.id.calorie_base_dialog_button_close) {
            if (notifyButtonClick(-1)) return;
            dismiss();
        } else if (view instanceof Button && buttons != null) {
            int button = buttons.indexOf(view);
            if (notifyButtonClick(button)) return;
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListeners == null) return;

        for (DialogInterface.OnDismissListener onDismissListener : dismissListeners) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag lets the next onCreateView rebuild content into the new views.
        super.onDestroyView();
        contentInflated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Removes a root left in the container by an earlier inflation, so the container never
        // holds two roots with the same id.
        if (container != null) {
            View content = container.findViewById(R.id.calorie_base_dialog_root);

            if (content != null) {
                container.removeView(content);
            }
        }
        // Inflated without attaching, because the fragment attaches the returned view itself;
        // setupContent works on the root group found inside it, which the layout must contain.
        final View contentView = inflater.inflate(layoutResId, container, false);

        ViewGroup contentLayout = contentView.findViewById(R.id.calorie_base_dialog_root);

        setupContent(contentLayout);
        return contentView;
    }

    public int getAnimationStyle() {
        return R.style.BaseTheme_BaseDialogAnimation;
    }

    /**
     * Builds content in a fixed order: custom content into the container, then the close button,
     * then the buttons row. A layout without a buttons group stops after the close button.
     */
    public void setupContent(ViewGroup contentLayout) {
        if (contentInflated) return;
        contentInflated = true;

        Context context = contentLayout.getContext();

        // customLayoutResId wins over customView; both go into the container view, which must
        // exist when either is set.
        if (customLayoutResId != 0) {
            ViewGroup contentContainer = contentLayout
                    .findViewById(R.id.calorie_base_dialog_container);
            ViewGroup.inflate(context, customLayoutResId, contentContainer);
        } else if (customView != null) {
            ViewGroup contentContainer = contentLayout
                    .findViewById(R.id.calorie_base_dialog_container);
            contentContainer.addView(customView);
        }

        View closeButton = contentLayout.findViewById(R.id.calorie_base_dialog_button_close);
        if (closeButton != null) {
            if (showCloseButton) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(this);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }

        int buttonCount = 0;

        ViewGroup buttonsLayout = contentLayout.findViewById(R.id.calorie_base_dialog_buttons);
        if (buttonsLayout == null) return;

        // Example: buttonTexts of "Cancel" and "OK" gives two buttons even if buttonTextResIds has
        // more entries; an empty buttonTexts falls through to the res-id list.
        if (buttonTexts != null && buttonTexts.size() > 0) {
            buttonCount = buttonTexts.size();
        } else if (buttonTextResIds != null) {
            buttonCount = buttonTextResIds.size();
        }

        if (buttonCount == 0) {
            buttonsLayout.removeAllViews();
            return;
        }

        // Only direct Button children of the buttons group serve as templates; other children,
        // such as spaces, stay in place.
        LinkedList<Button> buttons = new LinkedList<>();

        for (int i = 0, count = buttonsLayout.getChildCount(); i < count; i++) {
            View view = buttonsLayout.getChildAt(i);

            if (view instanceof Button) {
                buttons.add((Button)view);
            }
        }
        int definedCount = buttons.size();
        if (definedCount == 0) {
            // 清除尾部空Button
            buttonsLayout.removeAllViews();
            return;
        }

        AttributeSet buttonAttrs;
        AttributeSet defaultButtonAttrs;

        // Re-reads the same layout XML to find the include tags behind those Buttons, because the
        // inflated views no longer carry their XML attributes.
        final XmlResourceParser parser = getResources().getLayout(layoutResId);

        if (definedCount > 0) {
            // lastButtonIndex is the child position of the last defined Button; it is compared
            // with uniqueIndex, which counts include tags after the buttons group's start tag in
            // document order.
            int lastButtonIndex = buttonsLayout.indexOfChild(buttons.get(definedCount - 1));
            try {

                AttributeSet attrs = null, defAttrs = null;
                int uniqueIndex = 0;

                while (true) {
                    int type = parser.next();

                    if (type == XmlPullParser.END_DOCUMENT) {
                        break;
                    } else if (type != XmlPullParser.START_TAG) {
                        continue;
                    }

                    if (parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0)
                            == R.id.calorie_base_dialog_buttons) {

                        // attributes found before a parse error are kept
                        try {
                            // Reads every tag from the buttons group to the end of the document,
                            // not only that group's children.
                            while (true) {
                                type = parser.next();

                                if (type == XmlPullParser.END_DOCUMENT) {
                                    break;
                                } else if (type == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("include")) {

                                    int currentId = parser.getAttributeResourceValue(
                                            "http://schemas.android.com/apk/res/android", "id", 0);

                                    int layoutId = parser.getAttributeResourceValue(null, "layout", 0);

                                    // attrs comes from the first include that is either at
                                    // lastButtonIndex or has the sample id; once attrs is set, the
                                    // short-circuit stops uniqueIndex from counting. defAttrs
                                    // comes from the first include with the recommend id. Each is
                                    // the AttributeSet of the included layout's root.
                                    if (attrs == null && (uniqueIndex++ == lastButtonIndex || currentId == R.id.calorie_base_dialog_button_sample)) {
                                        attrs = getLayoutAttributes(layoutId);
                                    }
                                    if (defAttrs == null && currentId == R.id.calorie_base_dialog_button_recommend) {
                                        defAttrs = getLayoutAttributes(layoutId);
                                    }
                                } else if (type == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("space")) {
                                     // A space tag's id selects which button position its
                                     // android:background resource applies to; other ids are
                                     // ignored.
                                     int id=parser.getAttributeResourceValue(
                                            "http://schemas.android.com/apk/res/android", "id", 0);
                                     int resourceId=parser.getAttributeResourceValue(
                                            "http://schemas.android.com/apk/res/android", "background", 0);
                                     if(id==R.id.calorie_base_dialog_first_button_background){
                                         leftButtonBackgroundResId=resourceId;
                                     }else if(id==R.id.calorie_base_dialog_last_button_background){
                                         rightButtonBackgroundResId=resourceId;
                                     }else if(id==R.id.calorie_base_dialog_center_button_background){
                                         centerButtonBackgroundResId=resourceId;
                                     }else if(id==R.id.calorie_base_dialog_one_button_background){
                                         oneButtonBackgroundResId=resourceId;
                                     }
                                }
                            }
                        } catch (Exception e) {
                        }

                        // Only the first buttons group is scanned.
                        break;
                    }
                }

                // 如果有特殊属性要求, 保存起来
                buttonAttrs = attrs;
                defaultButtonAttrs = defAttrs;

            } catch (Exception e) {
                // After an outer parse failure no extra buttons can be created, and the
                // single-button recommend case is skipped.
                buttonAttrs = null;
                defaultButtonAttrs = null;
            }
        } else {
            buttonAttrs = null;
            defaultButtonAttrs = null;
        }
        int buttonIdCount = buttonIds == null ? 0 : buttonIds.size();
        this.buttons = new LinkedList<>();

        // definedCount is positive here. With two defined Buttons, three labels reuse both and
        // create a third from buttonAttrs, or create none if it is null. One label with a
        // recommend include replaces the whole row with a new Button; one label without it reuses
        // the first Button, and the second is removed below.
        for (int i = 0; i < buttonCount && definedCount > 0; i++) {
            final Button button;
            // removeAllViews also drops spaces and any other children, leaving the new Button
            // alone in the group.
            if (buttonCount == 1 && defaultButtonAttrs != null) {
                Button btn = new Button(context, defaultButtonAttrs);
                btn.setOnClickListener(this);

                if (buttonTexts != null && buttonTexts.size() > 0) {
                    btn.setText(buttonTexts.get(i));
                } else if (buttonTextResIds != null) {
                    btn.setText(buttonTextResIds.get(i));
                }
                // Sets the view id that AlertDialog matches in onClick; buttons past the end of
                // buttonIds keep their layout ids.
                if (i < buttonIdCount) btn.setId(buttonIds.get(i));
                buttonsLayout.removeAllViews();
                setButtonBackground(btn, i, buttonCount);

                this.buttons.add(btn);
                buttonsLayout.addView(btn, buttonsLayout.generateLayoutParams(
                        defaultButtonAttrs));

            } else {
                if (i < definedCount) {
                    button = buttons.get(i);
                    button.setOnClickListener(this);

                    if (buttonTexts != null && buttonTexts.size() > 0) {
                        button.setText(buttonTexts.get(i));
                    } else if (buttonTextResIds != null) {
                        button.setText(buttonTextResIds.get(i));
                    }
                    if (i < buttonIdCount) button.setId(buttonIds.get(i));
                    setButtonBackground(button, i, buttonCount);
                    this.buttons.add(button);
                } else if (buttonAttrs != null) {
                    Button btn = new Button(context, buttonAttrs);
                    btn.setOnClickListener(this);

                    if (buttonTexts != null && buttonTexts.size() > 0) {
                        btn.setText(buttonTexts.get(i));
                    } else if (buttonTextResIds != null) {
                        btn.setText(buttonTextResIds.get(i));
                    }
                    if (i < buttonIdCount) btn.setId(buttonIds.get(i));
                    setButtonBackground(btn, i, buttonCount);
                    this.buttons.add(btn);
                    // Extra buttons are appended after all existing children, with layout params
                    // read from the same attributes.
                    buttonsLayout.addView(btn, buttonsLayout.generateLayoutParams(
                            buttonAttrs));
                }
            }
        }
        // Removes defined Buttons beyond the label count; for example, three defined and one label
        // removes the second and third.
        for (int i = buttonCount; i < definedCount; ++i) {
            buttonsLayout.removeView(buttons.get(i));
        }

        parser.close();
    }

    /**
     * Empty hook, called in onStart just before the attributes are applied to the window.
     */
    public void configureWindow(WindowManager.LayoutParams layoutParams) {

    }

    /**
     * Example with count 3: position 0 takes the left background, 1 the center one and 2 the right
     * one; with count 1 only oneButtonBackgroundResId applies. A zero resource leaves the button
     * unchanged.
     */
    public final void setButtonBackground(Button button,int position,int count){
        if(count==1){
            if(oneButtonBackgroundResId!=0) {
                button.setBackgroundResource(oneButtonBackgroundResId);
            }
        }else {
            if (position == 0) {
                if(leftButtonBackgroundResId!=0) {
                    button.setBackgroundResource(leftButtonBackgroundResId);
                }
            } else if (position == count - 1) {
                if(rightButtonBackgroundResId!=0) {
                    button.setBackgroundResource(rightButtonBackgroundResId);
                }
            } else {
                if(centerButtonBackgroundResId!=0) {
                    button.setBackgroundResource(centerButtonBackgroundResId);
                }
            }
        }
    }

    /**
     * Both defaults are read by init, which runs from the constructor.
     */
    public int getDefaultTheme() {
        return R.style.BaseTheme_BaseDialog;
    }

    public int getDefaultLayout() {
        return R.layout.calorie_dialog_base_default;
    }

    /**
     * Uses an empty tag; the result is true only when the fragment transaction was started.
     */
    public boolean show() {
        return show("");
    }

    public boolean show(String tag) {
        // A BaseActivity is skipped once its state is saved, since committing a fragment
        // transaction then throws. Any other FragmentActivity tries anyway and reports a failure
        // as false instead of throwing. Any other activity, or none at all, gives false.
        Activity activity = ActivityStack.getInstance().getTopActivity();

        if (activity instanceof BaseActivity) {
            FragmentManager fragmentManager = ((androidx.fragment.app.FragmentActivity)activity).getSupportFragmentManager();
            if (!((BaseActivity)activity).isStateSaved()) {
                show(fragmentManager, tag);
                return true;
            }
            return false;
        } else if (activity instanceof androidx.fragment.app.FragmentActivity) {
            FragmentManager fragmentManager = ((androidx.fragment.app.FragmentActivity)activity).getSupportFragmentManager();

            try {
                show(fragmentManager, tag);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

}
