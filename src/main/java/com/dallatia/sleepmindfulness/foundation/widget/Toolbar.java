/*
 * Extends the AppCompat toolbar so that the title, subtitle and a text navigation button come from
 * views inflated out of the app's own layouts, and lets the title act as a dropdown selector. The
 * constructors inflate those layouts and resolve the popup theme and dropdown width. The title and
 * subtitle setters store their text and look up their TextViews lazily on the first call after
 * inflation, applying any stored appearance and color. Binding a non-empty list makes the title
 * container open a ListPopupWindow. Picking an item copies its text into the title and forwards
 * the click. While a menu is bound, each draw paints a corner triangle behind the title.
 */
package com.dallatia.sleepmindfulness.foundation.widget;

import androidx.appcompat.widget.ListPopupWindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.sleepmindfulness.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 自定义Toolbar
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    /**
     * Set once the two layouts are inflated. The title and subtitle setters look up their views
     * only when it is true, so text set while the parent constructor runs is just stored.
     */
    public boolean initialized;
    /**
     * The appearance and color fields below hold values given before the matching TextView exists,
     * so the lazy lookup in setTitle or setSubtitle can apply them; 0 means none was given.
     */
    public int titleTextAppearance;
    public int subtitleTextAppearance;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * Last text passed to setTitle and setSubtitle; getTitle and getSubtitle return these instead
     * of asking the parent class.
     */
    public CharSequence title;
    public CharSequence subtitle;
    public int titleTextColor;
    public int subtitleTextColor;
    
    public TextView navigationTitleView;
    public CharSequence navigationTitle;
    public int navigationTextAppearance;
    public int navigationTextColor;
    /**
     * Clickable area that opens the menu. It is looked up on the first updateNavigationMenu call,
     * and bindNavigationMenu uses it without a null check.
     */
    public ViewGroup titleContainer;
    /**
     * Created on the first non-empty bind and kept afterwards, together with menuAdapter and
     * menuGravity.
     */
    public ListPopupWindow popupMenu;
    public MenuAdapter menuAdapter;
    public AdapterView.OnItemClickListener menuItemClickListener;
    /**
     * Themed context the popup is built with, chosen in initAttributes.
     */
    public Context popupContext;
    /**
     * List the menu currently shows; the item click handler reads the picked text from it by
     * position.
     */
    public List<CharSequence> navigationMenuItems;
    /**
     * -1 while no menu is bound, otherwise an index within navigationMenuItems.
     */
    public int selectedMenuItem = -1;
    /**
     * Horizontal alignment taken from the layout_gravity of the menu item layout's root, or -1
     * when it could not be read.
     */
    public int menuGravity;
    /**
     * Width handed to the popup: either a pixel size or the negative WRAP_CONTENT/MATCH_PARENT
     * constant. initAttributes may replace it with the theme's dropDownWidth.
     */
    public int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    
    /**
     * Feeds the menu text to the popup's list, one inflated row per item.
     */
    public static class MenuAdapter extends BaseAdapter {
        public List<CharSequence> items = null;
        
        public void setItems(List<CharSequence> items) {
            // Copies the list, so later edits to the caller's list do not reach the adapter until
            // setItems is called again.
            this.items = new ArrayList<>(items);
        }
        
        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are only positions, which is why stable ids are not claimed below.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View menuItemView = convertView;
            if (menuItemView == null) {
                // Inflated without a parent, so the root's layout_* attributes are not applied
                // here; getMenuGravity reads the root's layout_gravity from the same layout
                // separately.
                menuItemView = ViewGroup.inflate(parent.getContext(), R.layout.calorie_widget_toolbar_menuitem, null);
            }
            
            TextView itemText = menuItemView.findViewById(R.id.tool_bar_nav_menu_item_text);
            itemText.setText(items.get(position));
            return menuItemView;
        }
    }

    public Toolbar(Context context) {
        super(context);
        
        // Runs after the parent constructor, which may already have called the overridden title
        // setters while initialized was still false.
        initAttributes(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initAttributes(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性
     * 
     * @param context
     * @param attrs
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        // The guard keeps the layouts from being inflated twice if this is called again.
        if (!initialized) {
            // 加载导航按钮文本布局
            inflate(context, R.layout.calorie_widget_toolbar_backbtn, this);
            // 加载标题与子标题布局
            inflate(context, R.layout.calorie_widget_toolbar_title, this);
            
            initialized = true;
            
            // Read from the theme only, not from the view's attributes: index 0 is tbPopupTheme
            // and index 1 is tbNavigationMenuPopupTheme.
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.tbPopupTheme, R.attr.tbNavigationMenuPopupTheme});
            
            int popupThemeId = a.getResourceId(0, 0);
            if (popupThemeId != 0) {
                setPopupTheme(popupThemeId);
            }
            
            // The menu popup theme wins over the general popup theme. With only tbPopupTheme set,
            // the menu uses that theme; with neither set, it uses the toolbar's own context.
            int menuPopupThemeId = a.getResourceId(1, 0);
            if (menuPopupThemeId != 0) {
                popupContext = new ContextThemeWrapper(getContext(), menuPopupThemeId);
            } else if (popupThemeId != 0) {
                popupContext = new ContextThemeWrapper(getContext(), popupThemeId);
            } else {
                popupContext = getContext();
            }
            
            a.recycle();
            
            // The dropdown width comes from the view's attributes, falling back to the
            // listPopupWindowStyle of the popup context's theme. The value may be a size or
            // WRAP_CONTENT/MATCH_PARENT; when neither source gives one, popupWidth stays
            // WRAP_CONTENT.
            a = popupContext.getTheme().obtainStyledAttributes(attrs, new int[]{android.R.attr.dropDownWidth}, R.attr.listPopupWindowStyle, 0);
            
            popupWidth = a.getLayoutDimension(0, popupWidth);
            a.recycle();
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        super.setLayoutParams(lp);
    }

    @Override
    public void setSubtitleTextAppearance(Context context, int resId) {
        // The resource id is stored so that a subtitle view found later still gets it.
        this.subtitleTextAppearance = resId;
        if (this.subtitleView != null) {
            this.subtitleView.setTextAppearance(context, resId);
        }
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        // Stored for the lazy lookup in setTitle, and applied now only if the title view already
        // exists.
        this.titleTextAppearance = resId;
        if (this.titleView != null) {
            this.titleView.setTextAppearance(context, resId);
        }
    }

    /**
     * 更新导航菜单
     * 
     * @param items 指定需要更新的菜单项
     * @param selected 指定选择的菜单项索引
     */
    public void updateNavigationMenu(List<CharSequence> items, int selected) {
        // Must run before either bind below, because bindNavigationMenu dereferences
        // titleContainer directly.
        if (titleContainer == null) {
            titleContainer = findViewById(R.id.tool_bar_title_container);
        }
        
        // The previous list is first rebound with its own selection, and only then replaced by the
        // new list.
        if (navigationMenuItems != null) {
            bindNavigationMenu(navigationMenuItems, selectedMenuItem);
        }
        
        // The field is set before binding because bindNavigationMenu gives navigationMenuItems,
        // not its items argument, to the adapter.
        navigationMenuItems = items;
        bindNavigationMenu(navigationMenuItems, selected);
    }

    /**
     * 获取导航菜单的标题
     * 
     * @return
     */
    public CharSequence getNavigationTitle() {
        return navigationTitle;
    }

    /**
     * 获取选择的导航菜单项的索引
     * 
     * @return
     */
    public int getSelectedNavigationMenuItem() {
        return selectedMenuItem;
    }

    /**
     * 获取子标题
     * 
     * @return
     */
    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    /**
     * 获取标题
     * 
     * @return
     */
    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // The menu indicator is rebuilt on every draw so it follows the title view's current size.
        // Before layout that size is 0, and the background is cleared instead.
        updateTitleBackground();
    }

    /**
     * 更新弹出菜单的位置
     */
    public final void updatePopupGravity() {
        // Only the horizontal bits count: START masks to LEFT (3) and END masks to RIGHT (5). The
        // -1 "not read" value masks to 7, matches no case, and leaves gravity and offset
        // untouched.
        switch (menuGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT: {
                popupMenu.setDropDownGravity(Gravity.LEFT);
                popupMenu.setHorizontalOffset(0);
                break;
            }
            case Gravity.RIGHT: {
                popupMenu.setDropDownGravity(Gravity.RIGHT);
                popupMenu.setHorizontalOffset(0);
                break;
            }
            case Gravity.CENTER_HORIZONTAL: {
                if (popupWidth > 0) {
                    popupMenu.setDropDownGravity(Gravity.LEFT);
                    // Shifts the popup left so its centre lines up with the title's centre. With a
                    // 300px popup and a 100px title the offset is -(150 - 50) = -100.
                    popupMenu.setHorizontalOffset(-(popupMenu.getWidth() / 2 - titleView.getWidth() / 2));
                } else {
                    popupMenu.setDropDownGravity(Gravity.CENTER);
                    popupMenu.setHorizontalOffset(0);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 显示弹出菜单
     */
    public void showPopupMenu() {
        if (popupMenu == null) {
            return;
        }
        
        // The width is reapplied on every show.
        popupMenu.setWidth(popupWidth);
        
        // 设置垂直偏移量
        int verticalOffset = getResources().getDimensionPixelSize(R.dimen.calorie_toolbar_menu_vertical_offset);
        popupMenu.setVerticalOffset(verticalOffset);

        // 设置显示位置
        if (popupWidth > 0) {
            // With a fixed width the alignment is set before show; with WRAP_CONTENT or
            // MATCH_PARENT it is set only after the popup is shown.
            updatePopupGravity();
        }

        // 显示弹出菜单
        popupMenu.show();

        if (popupWidth <= 0) {
            updatePopupGravity();
        }

        // 设置背景与效果
        ListView listView = popupMenu.getListView();
        // ListPopupWindow creates its list during show, so the list is configured only after that
        // call.
        listView.setSoundEffectsEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        if (getBackground() != null) {
            // Each show gets a fresh drawable from the toolbar background's constant state rather
            // than sharing the toolbar's instance. With no toolbar background, the list gets none.
            listView.setBackgroundDrawable(getBackground().getConstantState().newDrawable());
        } else {
            listView.setBackgroundDrawable(null);
        }
    }
    
    /**
     * 隐藏弹出菜单
     */
    public void dismissPopup() {
        if (popupMenu == null) {
            return;
        }
        
        // Any exception thrown by dismiss is swallowed here.
        try {
            popupMenu.dismiss();
        } catch (Exception ex) {
            //ignore 
        }
    }
    
    /**
     * 设置导航菜单内容
     * 
     * @param items
     */
    public void setNavigationMenu(List<CharSequence> items) {
        // Always selects the first item.
        updateNavigationMenu(items, 0);
    }
    
    /**
     * 设置弹出菜单项单击事件监听器
     * 
     * @param listener
     */
    public void setNavigationMenuItemClickListener(AdapterView.OnItemClickListener listener) {
        // Called after the popup's own handling of a click. It is cleared whenever an empty or
        // null list is bound, so it must be set again after binding an empty menu.
        this.menuItemClickListener = listener;
    }
    
    /**
     * 获取菜单弹出对齐方式
     */
    private void getMenuGravity() throws IOException, XmlPullParserException {
        // Reads the menu item layout as XML and skips ahead to its first start tag, the root
        // element.
        XmlResourceParser xmlResourcePasser = getResources().getLayout(R.layout.calorie_widget_toolbar_menuitem);
        
        int type;
        while ((type = xmlResourcePasser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // skip
        }
        
        if (!xmlResourcePasser.getName().equals("LinearLayout")) {
            menuGravity = -1;
        }
        
        AttributeSet attr = Xml.asAttributeSet(xmlResourcePasser);
        // Building LinearLayout.LayoutParams from the root's attributes extracts layout_gravity.
        // When that attribute is absent, gravity keeps its default of -1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getContext(), attr);
        menuGravity = params.gravity;
        xmlResourcePasser.close();
    }

    /**
     * 绑定导航菜单
     * 
     * @param items
     * @param selected
     */
    public final void bindNavigationMenu(List<CharSequence> items, int selected) {
        // An empty or null list turns the title back into plain text. The container stops
        // reacting, setTitle restores the stored title, the popup closes, the selection becomes -1
        // and the indicator background is removed.
        if (items == null || items.size() == 0) {
            titleContainer.setOnClickListener(null);
            titleContainer.setClickable(false);
            titleContainer.setSoundEffectsEnabled(false);
            setTitle(title);
            dismissPopup();
            selectedMenuItem = -1;
            titleView.setBackgroundDrawable(null);
            menuItemClickListener = null;
            return;
        }
        
        titleContainer.setClickable(true);
        titleContainer.setSoundEffectsEnabled(true);
        titleContainer.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenu();
                    }
                });
        
        // The popup, its click handler and its adapter are built once. The popup is anchored to
        // titleView, which must already have been found by setTitle.
        if (popupMenu == null) {
            popupMenu = new ListPopupWindow(popupContext);
            popupMenu.setAnchorView(titleView);
            popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The selection and title text follow the picked row before the listener is
                    // told, so a listener reading getSelectedNavigationMenuItem sees the new
                    // index.
                    selectedMenuItem = position;
                    
                    CharSequence text = navigationMenuItems.get(position);
                    titleView.setText(text);
                    titleView.setVisibility(View.VISIBLE);
                    // The indicator is cleared here, and only updateTitleBackground draws it
                    // again.
                    titleView.setBackgroundDrawable(null);
                    dismissPopup();
                    
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            
            menuAdapter = new MenuAdapter();
            popupMenu.setAdapter(menuAdapter);
            
            // -1 stands for "alignment unknown" and remains if reading the layout throws.
            menuGravity = -1;
            
            try {
                getMenuGravity();
            } catch (Exception ex) {
                //ignore 
            }
        }
        
        // Every bind gives the adapter a copy of the current list.
        menuAdapter.setItems(navigationMenuItems);
        
        // Out-of-range indexes fall back to the first item: with 3 items, both 5 and -1 select
        // index 0.
        if (selected >= 0 && selected < items.size()) {
            selectedMenuItem = selected;
        } else {
            selectedMenuItem = 0;
        }
        
        CharSequence text = items.get(selectedMenuItem);
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
        updateTitleBackground();
    }

    /**
     * 更新标题背景
     */
    public final void updateTitleBackground() {
        int width = titleView.getWidth();
        int height = titleView.getHeight();
        // Each leg of the corner triangle is 40% of the title's text size, so a 40px text gives
        // 16px.
        int borderWidth = (int) (titleView.getTextSize() * 0.4f);
        
        // Nothing is drawn before the title view has a size, or when no menu is bound.
        if (width < 1 || height < 1 || navigationMenuItems == null || navigationMenuItems.size() == 0) {
            titleView.setBackgroundDrawable(null);
            return;
        }
        
        // A new bitmap the size of the whole title view is allocated on every call, and only its
        // corner is painted.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        
        Path polygon = new Path();
        // The triangle sits in the bottom-right corner, inset by one pixel. With width 100, height
        // 50 and border 16, its points are (99,33), (99,49) and (83,49).
        polygon.moveTo(width - 1, height - borderWidth - 1);
        polygon.lineTo(width - 1, height - 1);
        polygon.lineTo(width - borderWidth - 1, height - 1);
        polygon.lineTo(width - 1, height - borderWidth - 1);
        
        Paint paint = new Paint();
        // Painted in the title's default text color so the mark matches the text.
        paint.setColor(titleView.getTextColors().getDefaultColor());
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(polygon, paint);
        
        Drawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        titleView.setBackgroundDrawable(bitmapDrawable);
    }
    
    /**
     * 确保已经初始化导航标题视图
     */
    public final void ensureNavigationTextView() {
        // Looked up only once. The stored appearance and a nonzero color are applied at that
        // moment; later color changes go through setNavigationTitleTextColor.
        if (navigationTitleView == null) {
            navigationTitleView = findViewById(R.id.tool_bar_nav_button_text);
            
            if (navigationTextAppearance != 0) {
                navigationTitleView.setTextAppearance(getContext(), navigationTextAppearance);
            }
            if (navigationTextColor != 0) {
                navigationTitleView.setTextColor(navigationTextColor);
            }
        }
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);

        boolean hasIcon = icon != null;
        
        if (null != navigationTitleView) {
            // The text stands in for the icon: it is visible only when the navigation title is
            // non-empty and there is no icon.
            navigationTitleView.setVisibility(TextUtils.isEmpty(navigationTitle) || hasIcon ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        // The text view must be found first because the listener is attached to it as well as to
        // the parent's navigation button.
        ensureNavigationTextView();
        
        super.setNavigationOnClickListener(listener);
        
        navigationTitleView.setOnClickListener(listener);
    }

    /**
     * 设置导航标题
     * 
     * @param resId
     */
    public void setNavigationTitle(int resId) {
        setNavigationTitle(getContext().getText(resId));
    }

    /**
     * 设置导航标题
     * 
     * @param title
     */
    public void setNavigationTitle(CharSequence title) {
        ensureNavigationTextView();
        
        if (null != navigationTitleView) {
            if (TextUtils.isEmpty(title)) {
                navigationTitleView.setText("");
                navigationTitleView.setVisibility(View.GONE);
            } else {
                navigationTitleView.setText(title);
                
                // An icon hides the text even when a title is given.
                Drawable navigationIcon = getNavigationIcon();
                if (navigationIcon != null) {
                    navigationTitleView.setVisibility(View.GONE);
                } else {
                    navigationTitleView.setVisibility(View.VISIBLE);
                }
            }
        }
        
        // Stored even when no view was found, so setNavigationIcon can decide visibility later.
        navigationTitle = title;
    }

    /**
     * 设置导航标题的字体颜色
     * 
     * @param color 颜色
     */
    public void setNavigationTitleTextColor(int color) {
        // Stored so that ensureNavigationTextView applies it if the view is found later.
        navigationTextColor = color;
        
        if (null != navigationTitleView) {
            navigationTitleView.setTextColor(color);
        }
    }

    /**
     * 设置子标题
     * 
     * @param resId 指定资源ID
     */
    @Override
    public void setSubtitle(int resId) {
        setSubtitle(getContext().getText(resId));
    }

    /**
     * 设置子标题
     * 
     * @param subtitle 指定子标题
     */
    @Override
    public void setSubtitle(CharSequence subtitle) {
        // The subtitle view is set up on first use. Its top padding comes from the theme's
        // tbSubtitleSpacing and defaults to 0.
        // Before the layouts are inflated (the parent constructor sets a declared subtitle) there
        // is no view to set up yet.
        if (subtitleView == null && initialized) {
            // 获取子标题视图
            subtitleView = findViewById(R.id.tool_bar_subtitle);
            // 设置子标题的顶部间距
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.tbSubtitleSpacing});
            // Only the top padding is replaced; left, right and bottom keep the layout's values.
            subtitleView.setPadding(subtitleView.getPaddingLeft(), typedArray.getDimensionPixelSize(0, 0), subtitleView.getPaddingRight(), subtitleView.getPaddingBottom());
            typedArray.recycle();
            
            // 设置样式
            if (subtitleTextAppearance != 0) {
                subtitleView.setTextAppearance(getContext(), subtitleTextAppearance);
            }
            
            // 设置颜色
            if (subtitleTextColor != 0) {
                subtitleView.setTextColor(subtitleTextColor);
            }
        }
        if (subtitleView != null) {
            if (TextUtils.isEmpty(subtitle)) {
                subtitleView.setText("");
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            }
        }
        this.subtitle = subtitle;
    }

    /**
     * 设置标题
     * 
     * @param resId 指定资源ID
     */
    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    /**
     * 设置标题
     * 
     * @param title 指定标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // Same lazy lookup as setSubtitle: until the layouts are inflated, the text is only
        // stored.
        if (titleView == null && initialized) {
            titleView = findViewById(R.id.tool_bar_title);
            if (titleTextAppearance != 0) {
                titleView.setTextAppearance(getContext(), titleTextAppearance);
            }
            if (titleTextColor != 0) {
                titleView.setTextColor(titleTextColor);
            }
        }
        // Empty or null text makes the view GONE, so the title takes no space.
        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleView.setText("");
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        // Stored even when the view is not found yet; bindNavigationMenu uses it to restore the
        // title when the menu is emptied.
        this.title = title;
    }

    /**
     * 设置字体颜色
     * 
     * @param color 颜色
     */
    @Override
    public void setTitleTextColor(int color) {
        // Kept for a title view found later, where the lookup in setTitle treats 0 as "not set".
        titleTextColor = color;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * 设置子标题字体颜色
     * 
     * @param color 颜色
     */
    @Override
    public void setSubtitleTextColor(int color) {
        // Kept for a subtitle view found later, and applied by the lookup in setSubtitle when
        // nonzero.
        subtitleTextColor = color;
        if (subtitleView != null) {
            subtitleView.setTextColor(color);
        }
    }
}
