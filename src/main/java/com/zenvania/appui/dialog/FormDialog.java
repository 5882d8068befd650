package com.zenvania.appui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvania.appui.FixedRowRadioGroup;
import com.zenvania.appui.FlowRadioGroup;
import com.zenvania.appui.ItemPopupWindow;
import com.zenvania.appui.NoAutoScrollView;
import com.zenvania.appui.SelectableEditText;
import com.zenvania.apputils.ContextFinder;
import com.zenvania.apputils.ScreenInfo;
import com.zenvania.utils.AssetImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form of AppJNIHelper.showUI: pages of labels, edits, radio and checkbox groups, combo boxes
 * and images, described by the message JSON. getResult reports the button pressed and every
 * control's value by its id.
 */
public final class FormDialog extends BasePopup {
    /**
     * Ids for the BELOW rules that stack title, tabs, pages and buttons in that order inside the
     * box.
     */
    private static final int ID_TITLE = 100;
    private static final int ID_TABS = 101;
    private static final int ID_PAGES = 102;
    private static final int ID_BUTTONS = 103;

    /** Button texts of the link alert (OpenLinkListener). */
    static String okLabel = "OK";
    static String cancelLabel = "Cancel";
    /** The first button of each radio or checkbox group; TabRefreshRunnable lays them out again. */
    static List<View> firstItemButtons;

    private String title;
    private String message;
    /**
     * Values keyed by control id that override the form's defaults.
     */
    private Map strs;
    /**
     * ORed into the window flags in createView.
     */
    private int flags;

    double density;
    TextView okButton;
    TextView cancelButton;
    String okText = "OK";
    CountdownTimer countdownTimer;
    /** 1 after OK, 0 after cancel. */
    int resultCode = 0;
    /** Holds the page shown. */
    RelativeLayout rootLayout;
    boolean customStyle;
    /**
     * Index into pageViews. createTab styles the tab with this index as selected.
     */
    int currentPage = 0;
    List<RelativeLayout> tabLayouts = new ArrayList<RelativeLayout>();
    List<View> pageViews = new ArrayList<View>();
    /**
     * Only controls with a non-empty id that are neither Label nor Image. These are what getResult
     * reports.
     */
    private List<ItemHolder> items = new ArrayList<ItemHolder>();

    public FormDialog(String title, String message, Map strs, int flags) {
        this.title = title;
        this.message = message;
        // An empty map here spares initialValue a null check.
        this.strs = strs == null ? new HashMap() : strs;
        this.flags = flags;
    }

    @Override
    protected final View createView(WindowManager.LayoutParams params) {
        Context ctx = ContextFinder.getApplication();
        // Must be set before the first dp() call below.
        density = ctx.getResources().getDisplayMetrics().density;
        firstItemButtons = new ArrayList<View>();

        JSONObject form;
        try {
            // Invalid JSON and a null message both land in the catch.
            form = new JSONObject(message);
        } catch (Exception e) {
            // Not a form: an empty box with the buttons.
            form = new JSONObject();
        }
        customStyle = "custom".equals(form.optString("style"));
        okText = form.optString("okname", "OK");
        // Copied so the link alert's buttons carry the same names as the form's.
        okLabel = okText;
        cancelLabel = form.optString("cancelname", "Cancel");

        // 70% of screen width, capped at 280 dp. At width 1080 and density 3 that is 756. At 1440
        // it would be 1008, so the cap of 840 applies.
        int width = (int) (0.7 * ScreenInfo.getScreenSize().x);
        int maxWidth = (int) (280 * density);
        if (width > maxWidth) {
            width = maxWidth;
        }

        RelativeLayout layout = new RelativeLayout(ctx);
        RelativeLayout mask = new RelativeLayout(ctx);
        mask.setBackgroundColor(0x99000000);
        layout.addView(mask, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout box = new RelativeLayout(ctx);
        box.setBackgroundColor(0xFFF2F2F2);
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mask.addView(box, boxParams);

        TextView titleText = new TextView(ctx);
        titleText.setId(ID_TITLE);
        // A null title shows as the text "null".
        titleText.setText("" + title);
        titleText.setTextColor(0xFF000000);
        titleText.setTextSize(16);
        titleText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(dp(15), dp(15), dp(15), dp(5));
        box.addView(titleText, titleParams);

        JSONArray pages = form.optJSONArray("pages");
        if (pages == null) {
            pages = new JSONArray();
        }
        LinearLayout tabRow = new LinearLayout(ctx);
        tabRow.setId(ID_TABS);
        RelativeLayout.LayoutParams tabRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabRowParams.addRule(RelativeLayout.BELOW, ID_TITLE);
        box.addView(tabRow, tabRowParams);

        rootLayout = new RelativeLayout(ctx);
        rootLayout.setId(ID_PAGES);
        RelativeLayout.LayoutParams pagesParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pagesParams.addRule(RelativeLayout.BELOW, ID_TABS);
        box.addView(rootLayout, pagesParams);

        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.optJSONObject(i);
            // A non-object entry still becomes an empty page and tab, so page indexes stay
            // aligned.
            if (page == null) {
                page = new JSONObject();
            }
            pageViews.add(createPage(ctx, page.optJSONArray("views")));
            // Tabs appear only for two or more pages. A single page leaves the tab row empty.
            if (pages.length() > 1) {
                tabRow.addView(createTab(ctx, page.optString("title"), i),
                        new LinearLayout.LayoutParams(0, dp(36), 1));
            }
        }
        if (!pageViews.isEmpty()) {
            // Only the current page is attached. The others wait in pageViews, but their controls
            // still count in getResult.
            rootLayout.addView(pageViews.get(currentPage));
        }

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setId(ID_BUTTONS);
        RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        buttonsParams.addRule(RelativeLayout.BELOW, ID_PAGES);
        buttonsParams.setMargins(0, dp(10), 0, 0);
        box.addView(buttons, buttonsParams);

        // OK rounds its bottom-left corner and cancel its bottom-right, matching their left and
        // right places.
        okButton = createButton(ctx, okText, 0xFF299EFE, 0.0f, 15.0f);
        okButton.setOnTouchListener(new PrimaryTouchListener(this, ctx));
        okButton.setOnClickListener(new PositiveClickListener(this));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        cancelButton = createButton(ctx, cancelLabel, 0xFF000000, 15.0f, 0.0f);
        cancelButton.setOnTouchListener(new SecondaryTouchListener(this, ctx));
        cancelButton.setOnClickListener(new NegativeClickListener(this));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Seconds. A missing, zero or negative value means no countdown; 5 gives 5000 ms ticking
        // every 1000.
        int timer = form.optInt("timer", 0);
        if (timer > 0) {
            countdownTimer = new CountdownTimer(this, timer * 1000L, 1000);
            countdownTimer.start();
        }

        Point point = ScreenInfo.getScreenSize();
        // The window spans the whole screen so the mask dims everything. The caller's flags are
        // added on top.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.flags |= this.flags;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.RGBA_8888;
        params.width = point.x;
        params.height = point.y;
        layout.setTag(params);
        return layout;
    }

    private int dp(double value) {
        // Truncates: 15 at density 2.625 is 39.375, which gives 39.
        return (int) (value * density);
    }

    private TextView createButton(Context ctx, String text, int textColor, float bottomRight, float bottomLeft) {
        TextView button = new TextView(ctx);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundDrawable(AssetImageLoader.getInstance(ctx)
                .createRoundedDrawable(0.0f, 0.0f, bottomRight, bottomLeft, 0xFFFFFFFF));
        return button;
    }

    private RelativeLayout createTab(Context ctx, String text, int index) {
        RelativeLayout tab = new RelativeLayout(ctx);
        // The tag holds the page index.
        tab.setTag(index);
        TextView label = new TextView(ctx);
        // Id 1 is unique only inside this tab.
        label.setId(1);
        label.setText(text);
        boolean selected = index == currentPage;
        label.setTextColor(selected ? 0xFF299EFE : 0xFF000000);
        label.setTextSize(selected ? 14 : 13);
        label.getPaint().setFakeBoldText(selected);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(label, labelParams);
        tab.setOnClickListener(new TabClickListener(this));
        tabLayouts.add(tab);
        return tab;
    }

    private View createPage(Context ctx, JSONArray views) {
        NoAutoScrollView scroll = new NoAutoScrollView(ctx);
        LinearLayout list = new LinearLayout(ctx);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(dp(15), dp(5), dp(15), dp(5));
        scroll.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (views != null) {
            for (int i = 0; i < views.length(); i++) {
                JSONObject view = views.optJSONObject(i);
                // Non-object entries and unknown types add nothing to the page.
                View control = view == null ? null : createControl(ctx, view);
                if (control != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, dp(5), 0, dp(5));
                    list.addView(control, lp);
                }
            }
        }
        return scroll;
    }

    /**
     * The control's default value: the one the script passed in strs under its id, else the
     * form's own.
     */
    private String initialValue(JSONObject view, String id, String key) {
        Object given = strs.get(id);
        // Any value found under the id wins, an empty string included. Controls without an id look
        // up the key "".
        return given != null ? given.toString() : view.optString(key, "");
    }

    private View createControl(Context ctx, JSONObject view) {
        String type = view.optString("type");
        String id = view.optString("id", "");
        View control;
        if ("Label".equals(type)) {
            control = createLabel(ctx, view);
        } else if ("Edit".equals(type)) {
            SelectableEditText edit = new SelectableEditText(ctx);
            edit.setHint(view.optString("prompt", ""));
            edit.setText(initialValue(view, id, "text"));
            edit.setTextColor(0xFF000000);
            edit.setTextSize(15);
            edit.setBackgroundDrawable(AssetImageLoader.getInstance(ctx).loadDrawable("bg_editview.9"));
            control = edit;
        } else if ("RadioGroup".equals(type) || "CheckBoxGroup".equals(type)) {
            control = createGroup(ctx, "RadioGroup".equals(type), splitList(view),
                    initialValue(view, id, "select"));
        } else if ("ComboBox".equals(type)) {
            control = createComboBox(ctx, splitList(view), initialValue(view, id, "select"));
        } else if ("Image".equals(type)) {
            ImageView image = new ImageView(ctx);
            image.setAdjustViewBounds(true);
            AssetImageLoader.getInstance(ctx).loadAsync(view.optString("src"), new BitmapLoadCallback(this, ctx, image));
            control = image;
        } else {
            return null;
        }
        // Controls without an id are shown but never reported.
        if (id.length() > 0 && !"Label".equals(type) && !"Image".equals(type)) {
            // ItemHolder fields are reused: title holds the id, label the type and iconView the
            // control.
            ItemHolder item = new ItemHolder(this, (byte) 0);
            item.title = id;
            item.label = type;
            item.iconView = control;
            items.add(item);
        }
        return control;
    }

    private static List<String> splitList(JSONObject view) {
        String list = view.optString("list", "");
        // "" gives no buttons. split drops trailing empties, so "a,b," gives a and b.
        return list.length() == 0 ? new ArrayList<String>() : Arrays.asList(list.split(","));
    }

    private static int parseIndex(String s) {
        try {
            // Non-numbers give -1, which matches no item.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private TextView createLabel(Context ctx, JSONObject view) {
        TextView label = new TextView(ctx);
        label.setTextColor(0xFF000000);
        label.setTextSize(14);
        String text = view.optString("text", "");
        String link = view.optString("link", "");
        if (link.length() == 0) {
            label.setText(text);
            return label;
        }
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole text, so an empty text leaves nothing to tap.
        spannable.setSpan(new DelegatingClickableSpan(this, new OpenLinkListener(this, link, ctx, view.optString("label", ""))),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        label.setText(spannable);
        // Without a LinkMovementMethod the span would not receive clicks.
        label.setMovementMethod(LinkMovementMethod.getInstance());
        return label;
    }

    private RadioGroup createGroup(Context ctx, boolean radio, List<String> names, String select) {
        RadioGroup group;
        if (radio && customStyle) {
            FixedRowRadioGroup fixed = new FixedRowRadioGroup(ctx);
            // Three buttons per row: 7 names give (7 + 2) / 3 = 3 rows, so 120 dp.
            fixed.setRowHeight(dp(40) * ((names.size() + 2) / 3));
            group = fixed;
        } else {
            group = new FlowRadioGroup(ctx);
        }
        List<Integer> selected = new ArrayList<Integer>();
        // "0@2" selects indexes 0 and 2. An empty select yields a single -1, which selects
        // nothing.
        for (String index : select.split("@")) {
            selected.add(parseIndex(index));
        }
        AssetImageLoader loader = AssetImageLoader.getInstance(ctx);
        for (int i = 0; i < names.size(); i++) {
            CompoundButton button = radio ? new RadioButton(ctx) : new CheckBox(ctx);
            // Each button gets a unique id, which RadioGroup relies on to track the checked one.
            button.setId(View.generateViewId());
            button.setText(names.get(i));
            button.setTextColor(0xFF000000);
            CompoundButton.OnCheckedChangeListener icons = radio
                    ? new RadioIconListener(this, loader, 160, ctx.getResources().getDisplayMetrics().densityDpi)
                    : new CheckboxIconListener(this, loader, 160, ctx.getResources().getDisplayMetrics().densityDpi);
            button.setOnCheckedChangeListener(icons);
            // Added before checking, so the group already sees the button when it is checked.
            group.addView(button);
            button.setChecked(selected.contains(i));
            // setChecked fires the listener only on a change, so it is called here to draw the
            // initial icon.
            icons.onCheckedChanged(button, button.isChecked());
            if (i == 0) {
                firstItemButtons.add(button);
            }
        }
        return group;
    }

    private RelativeLayout createComboBox(Context ctx, List<String> names, String select) {
        RelativeLayout anchor = new RelativeLayout(ctx);
        anchor.setBackgroundDrawable(AssetImageLoader.getInstance(ctx).loadDrawable("bg_editview.9"));
        TextView text = new TextView(ctx);
        // An out-of-range or non-numeric select leaves the text blank with id -1.
        int index = parseIndex(select);
        if (index >= 0 && index < names.size()) {
            text.setText(names.get(index));
            // The text's id holds the selected index, and valueOf reads it. The text must stay
            // child 0, added before the arrow.
            text.setId(index);
        } else {
            text.setId(-1);
        }
        text.setTextColor(0xFF000000);
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(dp(8), 0, dp(30), 0);
        anchor.addView(text, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36)));

        View arrow = new View(ctx);
        arrow.setBackgroundDrawable(AssetImageLoader.getInstance(ctx).getDrawable("icon_arrow_down"));
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(dp(16), dp(16));
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowParams.setMargins(0, 0, dp(8), 0);
        anchor.addView(arrow, arrowParams);

        // Rows are 36 dp, the same height as the text line.
        ItemPopupWindow popup = new ItemPopupWindow(ctx, names, dp(36), new ListItemBinder(this, text, names));
        popup.setOnDismissListener(new PopupDismissListener(this, arrow, ctx));
        anchor.setOnClickListener(new DropdownClickListener(this, anchor, density, popup, 0, 0.0f, arrow, ctx));
        return anchor;
    }

    /**
     * {"result": 1 or 0, "<id>": value, ...}: an edit's text, a radio group's or combo box's
     * selected index, a checkbox group's selected indexes joined by "@".
     */
    @Override
    public final String getResult() {
        JSONObject result = new JSONObject();
        try {
            // Ids are put after "result", so an id of "result" replaces the code and a repeated id
            // keeps its last control.
            result.put("result", resultCode);
            for (ItemHolder item : items) {
                result.put(item.title, valueOf(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private static String valueOf(ItemHolder item) {
        if ("Edit".equals(item.label)) {
            return ((TextView) item.iconView).getText().toString();
        }
        if ("ComboBox".equals(item.label)) {
            return "" + ((RelativeLayout) item.iconView).getChildAt(0).getId();
        }
        ViewGroup group = (ViewGroup) item.iconView;
        StringBuilder selected = new StringBuilder();
        // Child i is name i because buttons were added in list order.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((CompoundButton) group.getChildAt(i)).isChecked()) {
                if (selected.length() > 0) {
                    selected.append("@");
                }
                selected.append(i);
            }
        }
        // A radio group with nothing checked gives "-1". An empty checkbox group gives "".
        if (selected.length() == 0 && "RadioGroup".equals(item.label)) {
            return "-1";
        }
        return selected.toString();
    }
}
