/*
 * Shows a full-screen diagnostics panel: a fixed list of rows built in initData and drawn by
 * PanelAdapter in three styles (header text, switch, tappable entry). Tapping an entry row appends
 * a block of runtime details to logBuilder, such as server hosts, device, channel, latest account,
 * package, locale or UUID. The whole accumulated text is then shown again in the selectable output
 * view. The two switch rows persist the gray-version flag and toggle DebugHelper's log flag.
 * initView must run before initData, because initData attaches the adapter and click listener to
 * the list that initView found.
 */
package com.torrevan.logic.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.net.ApiUrls;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DebugPanelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * sharepreferences文件名
     * **/
    private final static String SP_FILE_NAME = "edfdeviceids";

    /**
     * sharepreferences中的设备ID关键字
     **/
    private final static String KEY_DEVICE_ID = "deviceId";

    /**
     * sharepreferences中的灰度开关关键字
     **/
    private final static String KEY_GRAY_VERSION = "grayversion";


    /**
     * 日志
     */
    private StringBuilder logBuilder = new StringBuilder();
    private ImageView closeButton;
    private PanelAdapter adapter;
    /**
     * Shared with PanelAdapter, which keeps this same list instance, so a position in the click
     * callback indexes the same row the adapter drew.
     */
    private List<ListItem> items = new ArrayList<>();
    private ListView listView;
    /**
     * Receives the full content of logBuilder after every entry click; the text only grows while
     * the activity lives.
     */
    private TextView outputLog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView; the fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // On every API level except 26, orientation follows the activity beneath this one; on 26
        // the requested orientation is left as is.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        // mActivity is used by the click handler and the adapter to load resources and inflate
        // rows; the null checks below test it.
        mActivity = this;
        setContentView(findLayoutId("edf_panel_layout"));
        initView();
        initData();
    }

    /**
     * This panel shows no loading indicator, so both hooks do nothing.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void cancelLoading() {

    }

    @Override
    public void initView() {
        closeButton = findViewId("edf_panel_close");
        closeButton.setOnClickListener(this);
        listView = findViewId("edf_panel_listview");
        outputLog = findViewId("edf_panel_output_log");
        // Selectable so the collected diagnostic text can be copied out.
        outputLog.setTextIsSelectable(true);
    }

    @Override
    public void initData() {
        // viewType picks the row style in PanelAdapter (0 header, 1 switch, 2 tappable entry) and
        // itemId picks the action; ids 10, 11, 100 and 101 have no click case, so tapping them
        // only redisplays the current log.
        items.add(new ListItem(0, "SDK版本号：" + "1.10.0", 10));
        items.add(new ListItem(0, "SDK构建号：" + "2024-08-19_20-05", 11));
        items.add(new ListItem(1, "灰度开关", 100));
        items.add(new ListItem(1, "日志上报开关", 101));
        items.add(new ListItem(2, "服务器地址", 201));
        items.add(new ListItem(2, "设备信息", 202));
        items.add(new ListItem(2, "渠道信息", 203));
        items.add(new ListItem(2, "账号信息", 204));
        items.add(new ListItem(2, "包信息", 205));
        items.add(new ListItem(2, "SDK信息", 206));
        items.add(new ListItem(2, "获取UUID", 207));

        adapter = new PanelAdapter(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // data stays empty when a lookup fails, so a failed device lookup still appends
                // just the blank separator lines.
                String data = "";
                ListItem item = items.get(position);
                switch (item.itemId) {
                    case 201:
                        // Each host is chosen by DebugHelper's debug flag: a test host when it is
                        // on, otherwise the release value.
                        String gameDomain = DebugHelper.getInstance().isDebugOn() ? "https://test-server.example" : ApiUrls.domain;
                        String sdkEasySDKDomain = DebugHelper.getInstance().isDebugOn() ? "https://test-server.example" : Constant.BASEPREFIX;
                        String dmpDomain = DebugHelper.getInstance().isDebugOn() ? "https://analytics-test.example/server/sdk/online?" : "https://analytics.example/server/sdk/online?";

                        logBuilder.append("服务器地址：");
                        logBuilder.append("\n");
                        logBuilder.append(gameDomain);
                        logBuilder.append("\n");
                        logBuilder.append(sdkEasySDKDomain);
                        logBuilder.append("\n");
                        logBuilder.append(dmpDomain);
                        logBuilder.append("\n\n");
                        break;
                    case 202:
                        try {
                            // Returning here also skips the final setText, so the output stays
                            // unchanged.
                            if(mActivity == null){
                                return;
                            }
                            // The format template is fetched by resource name and may use at most
                            // the seven arguments below, in this order; a missing resource or an
                            // extra placeholder throws into the catch.
                            String device_info = mActivity.getResources().getString(
                                    GetResUtils.getStringId(mActivity, "panel_device_info"));
                            String deviceId = SharedPreferencesUtils.getStringValueFromXML(mActivity, SP_FILE_NAME, KEY_DEVICE_ID);
                            data = String.format(device_info,
                                    AndroidSystemUtils.getSystemVersion(),
                                    Build.BRAND,
                                    Build.MODEL,
                                    AndroidSystemUtils.getCurrentImei(mActivity),
                                    AndroidSystemUtils.getAndroidId(mActivity),
                                    "MSA_OAID",
                                    deviceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        logBuilder.append(data);
                        logBuilder.append("\n\n");
                        break;
                    case 203:
                        if(mActivity == null){
                            return;
                        }
                        data = "channelSortId= " + AssetsUtils.getChannelSortId(mActivity);
                        logBuilder.append(data);
                        logBuilder.append("\n\n");
                        break;
                    case 204:
                        if(mActivity == null){
                            return;
                        }
                        try {
                            // Sorted newest first by lastLoginTime, so index 0 is the most
                            // recently logged-in account; e.g. times 500 and 900 put the 900
                            // account first.
                            List<DBHelper.SdkAccount> sdkAccountList = AccountHelper.getDbAccountsList(mActivity);
                            Collections.sort(sdkAccountList, new Comparator<DBHelper.SdkAccount>() {
                                @Override
                                public int compare(DBHelper.SdkAccount o1, DBHelper.SdkAccount o2) {
                                    return Long.compare(o2.lastLoginTime, o1.lastLoginTime);
                                }
                            });
                            // With no stored accounts get(0) throws, the catch prints the trace,
                            // and nothing is appended for this tap.
                            DBHelper.SdkAccount sdkAccount = sdkAccountList.get(0);
                            data = "UserId=" + sdkAccount.userId + ", token= "
                                    + sdkAccount.userToken + ", loginType= " + sdkAccount.loginType + ", userName= " + sdkAccount.userName;
                            logBuilder.append(data);
                            logBuilder.append("\n\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 205:
                        if(mActivity == null){
                            return;
                        }
                        // Version and build here are the same literals as the two header rows, so
                        // all of them must change together.
                        data = "PackageName=" + mActivity.getPackageName() + " , sdkVersion= 1.10.0 , sdkBuildVersion= 2024-08-19_20-05";
                        logBuilder.append(data);
                        logBuilder.append("\n\n");
                        break;
                    case 206:
                        /* 系统语言 */
                        Locale sysLocale;
                        // From API 24 the first entry of the user's locale list is used, before
                        // that the default Locale; the result reads language-country, e.g. zh-CN,
                        // or zh- when no country is set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            sysLocale = LocaleList.getDefault().get(0);
                        } else //noinspection deprecation
                        {
                            sysLocale = Locale.getDefault();
                        }
                        StringBuilder language = new StringBuilder();
                        language.append(sysLocale.getLanguage());
                        language.append("-");
                        language.append(sysLocale.getCountry());
                        logBuilder.append("sdkServerType=GP");
                        logBuilder.append(", language= " + language.toString());
                        logBuilder.append("\n\n");
                        break;
                    case 207:
                        logBuilder.append("uuid=" + Point.getLocalUUID(mActivity));
                        logBuilder.append("\n\n");
                        break;
                }
                // Rewrites the view with the entire log, so earlier blocks stay visible above the
                // newest one.
                outputLog.setText(logBuilder.toString());
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            this.finish();
        }
    }

    /**
     * Row record: viewType selects the layout, title is the shown text, itemId selects the click
     * or switch behaviour.
     */
    static class ListItem {
        int viewType;
        String title;
        int itemId;

        public ListItem(int viewType, String title, int itemId) {
            this.viewType = viewType;
            this.title = title;
            this.itemId = itemId;
        }
    }

    /**
     * Draws the shared rows in three styles and caches each row's holder in its view tag, so
     * recycled rows skip the id lookups.
     */
    class PanelAdapter extends BaseAdapter {

        /**
         * Replaced by the constructor argument, so the adapter reads the activity's own list.
         */
        List<ListItem> items = new ArrayList<>();

        public PanelAdapter(List<ListItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the row id; rows are only added once, in initData.
            return position;
        }

        /**
         * 第一个分组的viewHolder
         **/
        TextHolder textHolder = null;
        /**
         * 第二个分组的viewHolder
         **/
        SwitchHolder switchHolder = null;
        /**
         * 其他分组的viewHolder
         **/
        TextHolder contentHolder = null;
        /**
         * 不同的viewtype，用于渲染不同的Item
         **/
        final int TYPE_HEADER = 0;
        final int TYPE_SWITCH = 1;
        final int TYPE_ITEM = 2;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Header and entry rows share the text-item layout; only switch rows use
            // edf_panel_layout_item. Both ids are resolved on every call.
            int tvLayoutId = findLayoutId("edf_panel_layout_tv_item");
            int switchLayoutId = findLayoutId("edf_panel_layout_item");
            // ListView hands back a convertView only to rows of the same view type, so the holder
            // cast from the tag matches the branch.
            switch (getItemViewType(position)) {
                case TYPE_HEADER:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(tvLayoutId,
                                parent, false);
                        textHolder = new TextHolder();
                        textHolder.contentView = convertView.findViewById(GetResUtils.getId(
                                mActivity, "edf_panel_tv_content"));
                        // Header text gets a transparent background and is made non-clickable, so
                        // it does not take the tap meant for the list row.
                        textHolder.contentView.setBackgroundColor(Color.TRANSPARENT);
                        // 设置不能点击
                        textHolder.contentView.setClickable(false);
                        convertView.setTag(textHolder);
                    } else {
                        textHolder = (TextHolder) convertView.getTag();
                    }
                    if (textHolder != null) {
                        textHolder.contentView.setText(items.get(position).title);
                        textHolder.contentView.setTextColor(Color.parseColor("#000000"));
                    }
                    break;
                case TYPE_SWITCH:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(switchLayoutId,
                                parent, false);
                        switchHolder = new SwitchHolder();
                        switchHolder.nameView = convertView.findViewById(GetResUtils.getId(
                                mActivity, "edf_panel_switch_name"));
                        Switch switchBtn = convertView.findViewById(GetResUtils.getId(
                                mActivity, "edf_panel_switch"));
                        // The checked state is set only when the row is inflated and before the
                        // listener is attached, so this initial setChecked writes nothing back.
                        boolean grayVersion = SharedPreferencesUtils.getBooleanValueFromXML(mActivity, SP_FILE_NAME, KEY_GRAY_VERSION);
                        if (100 == items.get(position).itemId) {
                            switchBtn.setChecked(grayVersion);
                        } else if (101 == items.get(position).itemId) {
                            switchBtn.setChecked(DebugHelper.getInstance().isLogOn());
                        }
                        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                int itemId = items.get(position).itemId;
                                if (100 == itemId) {
                                    // The gray flag goes both to the static ConstantUtils field
                                    // and to preferences; the preference value is what this panel
                                    // reads back when the switch row is inflated.
                                    ConstantUtils.isGrayVersion = isChecked;
                                    SharedPreferencesUtils.saveValueToXML(mActivity, SP_FILE_NAME, KEY_GRAY_VERSION, ConstantUtils.isGrayVersion);
                                } else if (101 == itemId) {
                                    // The log switch state lives only in DebugHelper; nothing is
                                    // saved here.
                                    DebugHelper.getInstance().setLogOn(isChecked);
                                }
                            }
                        });

                        convertView.setTag(switchHolder);
                    } else {
                        switchHolder = (SwitchHolder) convertView.getTag();
                    }
                    if (switchHolder != null) {
                        switchHolder.nameView.setText(items.get(position).title);
                    }
                    break;
                case TYPE_ITEM:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(tvLayoutId,
                                parent, false);
                        contentHolder = new TextHolder();
                        contentHolder.contentView = convertView.findViewById(GetResUtils.getId(
                                mActivity, "edf_panel_tv_content"));
                        convertView.setTag(contentHolder);
                    } else {
                        contentHolder = (TextHolder) convertView.getTag();
                    }
                    if (contentHolder != null) {
                        contentHolder.contentView.setText(items.get(position).title);
                    }
                    break;
            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Falls back to 0 (header) for an empty list or an unknown viewType; the stored values
            // map one-to-one onto the three constants.
            int type = 0;
            if (items.size() > 0) {
                switch (items.get(position).viewType) {
                    case TYPE_ITEM:
                        type = TYPE_ITEM;
                        break;
                    case TYPE_SWITCH:
                        type = TYPE_SWITCH;
                        break;
                    case TYPE_HEADER:
                        type = TYPE_HEADER;
                        break;
                }
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, since ListView
            // keeps one recycle pool per type.
            return 3;
        }

    }

    /**
     * Cached text view for header and entry rows, kept in the row's tag.
     */
    static class TextHolder {
        public TextView contentView;
    }

    /**
     * Holds only the label; the switch is wired up once, when the row is inflated.
     */
    static class SwitchHolder {
        public TextView nameView;
    }
}
