/*
 * Mirrors the JSON body of a push-notification send request. It holds top-level targeting fields
 * (app key, timestamp, type, alias, device tokens, file and group ids) plus nested payload,
 * policy, channel and local property objects. All members are public snake_case fields with no
 * accessors or logic, so a serializer that uses field names emits keys such as production_mode
 * unchanged.
 */
package com.ixmevik.bossip.ui.model;

import java.util.Map;

public class UmengMsgSendBean {

    public String appkey;
    public String timestamp;
    public boolean production_mode;
    public String description;
    public String type;
    public String alias;
    public String alias_type;
    public String file_id;
    public String device_tokens;
    public String group_id;
    public PayloadBean payload;
    public PolicyBean policy;
    public ChannelPropertiesBean channel_properties;
    public LocalPropertiesBean local_properties;
    public FilterBean filter;

    public static class PayloadBean {

        public String display_type;
        public BodyBean body;
        /**
         * A string-to-string map, so each custom value must already be a string; numbers have to
         * be converted before they are put in.
         */
        public Map<String, String> extra;

        public static class BodyBean {

            public String ticker;
            public String title;
            public String text;
            public String url;
            public String icon;
            public String img;
            public String sound;
            public boolean play_vibrate;
            public boolean play_lights;
            public boolean play_sound;
            public String after_open;
            public int builder_id;
            public String activity;
            public String big_body;
            public String expand_image;
            public String custom;
            /**
             * Unassigned ints stay 0 and unassigned booleans stay false. Gson omits null strings
             * by default but still writes primitives, so these go out as 0 rather than being left
             * out.
             */
            public int set_badge;
            public int add_badge;
            public int re_pop;

        }

    }

    public static class PolicyBean {

        public String start_time;
        public String expire_time;
        public int max_send_num;
        public String out_biz_no;
        public boolean notification_closed_filter;
        /**
         * in_app wraps a single boolean in its own object, so it serializes as a nested object,
         * not a plain flag.
         */
        public InAppBean in_app;

        public static class InAppBean {

            public boolean in_app;

        }

    }

    public static class ChannelPropertiesBean {

        public String channel_activity;
        public String xiaomi_channel_id;
        public String huawei_channel_category;
        public String huawei_channel_importance;
        public String vivo_category;
        public String oppo_channel_id;
        public String channel_fcm;
        public String main_activity;

    }

    public static class LocalPropertiesBean {

        public String category;
        public String importance;

    }

    public static class FilterBean {

    }
}
