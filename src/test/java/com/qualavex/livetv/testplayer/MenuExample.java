package com.qualavex.livetv.testplayer;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.menu.ItemSelectListener;
import com.qualavex.livetv.testplayer.menu.MenuAdapter;
import com.qualavex.livetv.testplayer.menu.MenuCategory;
import com.qualavex.livetv.testplayer.menu.MenuItemBase;
import com.qualavex.livetv.testplayer.menu.MenuView;
import com.qualavex.livetv.testplayer.menu.TVChannelNaming;
import com.qualavex.livetv.testplayer.model.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example caller of MenuView and TVChannelNaming (run by the README, not a test): a two-level
 * menu. The root shows two categories that the menu draws itself; 频道改名 opens one rename leaf
 * per channel, 关于 a text leaf. OK on a rename leaf moves the focus into its panel. Keys as in
 * Launcher (-Dkeys); after each key it prints the texts, the chosen leaf and the channels' names.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuExample {

    /** A leaf that renames a channel; its view is a rename panel. */
    static class RenameItem extends MenuItemBase {
        final Channel channel;
        TVChannelNaming panel;

        RenameItem(Channel channel) {
            this.channel = channel;
            setFocusable(true);
        }
    }

    /** A leaf that shows a line of text. */
    static class TextItem extends MenuItemBase {
        final String text;

        TextItem(String text) {
            this.text = text;
            setFocusable(true);
        }
    }

    /** Builds the views of the leaves; the categories are drawn by the menu. */
    static class ExampleAdapter extends MenuAdapter {
        private final Activity activity;
        private final MenuCategory root;

        ExampleAdapter(Activity activity, List<Channel> channels) {
            this.activity = activity;
            List<MenuItemBase> renames = new ArrayList<>();
            for (Channel channel : channels) {
                renames.add(new RenameItem(channel));
            }
            MenuCategory rename = new MenuCategory("频道改名", R.drawable.browse_line_slider, true, renames);
            MenuCategory about = new MenuCategory("关于", R.drawable.browse_line_slider, true,
                    Arrays.asList(new TextItem("直播电视 1.0")));
            rename.setExpanded(true);
            about.setExpanded(true);
            root = new MenuCategory("设置", 0, false, Arrays.asList(rename, about));
            root.setExpanded(true);
        }

        @Override
        public View createItemView(MenuItemBase item, View view) {
            if (item instanceof RenameItem) {
                RenameItem rename = (RenameItem) item;
                TVChannelNaming panel = (TVChannelNaming) view;
                if (panel == null) {
                    panel = (TVChannelNaming) LayoutInflater.from(activity).inflate(R.layout.tv_channel_naming, null);
                    panel.initLayout();
                }
                panel.setChannel(rename.channel, rename.channel.pinyin, rename.channel.name + "高清");
                rename.panel = panel;
                return panel;
            }
            TextView text = view != null ? (TextView) view : new TextView(activity);
            text.setText(((TextItem) item).text);
            text.setTextSize(30);
            return text;
        }

        @Override
        public MenuCategory getCategory() {
            return root;
        }
    }

    /**
     * A menu on the activity's screen: a chosen rename leaf takes the focus into its panel, and
     * Left or Back at the root hides the menu.
     */
    static MenuView showMenu(Activity activity, List<Channel> channels, List<MenuItemBase> chosen) {
        MenuView menu = new MenuView(activity);
        menu.setAdapter(new ExampleAdapter(activity, channels));
        menu.setTitleText("设置");
        menu.setTitleTextSize(36);
        menu.setTitleMargins(80, 40, 0, 0);
        menu.setRootX(80);
        menu.setRootXInterval(360);
        menu.setItemIconWidth(8);
        menu.setItemIconHeight(60);
        menu.setItemTextSize(30);
        menu.setLineWidth(480);
        menu.setLineHeight(1);
        menu.setHighLightRes(R.drawable.browse_slider_normal);
        menu.setBackIcon(R.drawable.browse_line_slider);
        ItemSelectListener onItem = item -> {
            chosen.add(item);
            if (item instanceof RenameItem) {
                ((RenameItem) item).panel.requestFocus();
            }
        };
        menu.setOnItemClickListener(onItem);
        menu.setOnShowHideListener(view -> view.setVisibility(View.GONE));
        activity.setContentView(menu);
        menu.requestFocus();
        return menu;
    }

    static List<Channel> channels() {
        List<Channel> channels = new ArrayList<>();
        String[][] names = { { "CCTV-1 综合", "cctv1" }, { "湖南卫视", "hunan" }, { "浙江卫视", "zhejiang" } };
        for (String[] name : names) {
            Channel channel = new Channel();
            channel.name = name[0];
            channel.pinyin = name[1];
            channels.add(channel);
        }
        return channels;
    }

    @Test
    public void run() throws Exception {
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Channel> channels = channels();
        List<MenuItemBase> chosen = new ArrayList<>();
        showMenu(activity, channels, chosen);
        File screens = new File("target/screens");
        screens.mkdirs();
        Launcher.settle(activity, 500);
        Launcher.show(activity, "menu", new File(screens, "menu-0.png"));
        String[] keys = System.getProperty("keys", "").split(",");
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].isEmpty()) {
                continue;
            }
            AppHost.press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + keys[i].trim()));
            Launcher.settle(activity, 1000);
            Launcher.show(activity, keys[i].trim(), new File(screens, "menu-" + (i + 1) + "-" + keys[i].trim() + ".png"));
            List<String> names = new ArrayList<>();
            for (Channel channel : channels) {
                names.add(channel.name);
            }
            System.out.println("   chosen=" + chosen.size() + " channels=" + names);
        }
    }
}
