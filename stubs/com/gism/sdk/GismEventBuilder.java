package com.gism.sdk;

import com.gism.sdk.event.CustomGismEvent;
import com.gism.sdk.event.GismEvent;
import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;
import com.gism.sdk.event.RoleGismEvent;
import com.gism.sdk.event.UpgradeGismEvent;

/** Stand-in for the UC Gism SDK (not served by any registry): builders of its events. */
public class GismEventBuilder {

    public static RoleBuilder onRoleEVent() {
        return new RoleBuilder();
    }

    public static UpgradeBuilder onUpgradeEvent() {
        return new UpgradeBuilder();
    }

    public static CustomBuilder onCustomEvent() {
        return new CustomBuilder();
    }

    public static RegisterBuilder onRegisterEvent() {
        return new RegisterBuilder();
    }

    public static PayBuilder onPayEvent() {
        return new PayBuilder();
    }

    public static class RoleBuilder extends GismEvent.Builder<RoleBuilder> {
        public RoleGismEvent build() {
            return new RoleGismEvent(values);
        }
    }

    public static class UpgradeBuilder extends GismEvent.Builder<UpgradeBuilder> {
        public UpgradeBuilder level(int level) {
            values.put("level", level);
            return this;
        }

        public UpgradeGismEvent build() {
            return new UpgradeGismEvent(values);
        }
    }

    public static class CustomBuilder extends GismEvent.Builder<CustomBuilder> {
        public CustomBuilder action(String action) {
            values.put("action", action);
            return this;
        }

        public CustomGismEvent build() {
            return new CustomGismEvent(values);
        }
    }

    public static class RegisterBuilder extends GismEvent.Builder<RegisterBuilder> {
        public RegisterBuilder isRegisterSuccess(boolean success) {
            values.put("success", success);
            return this;
        }

        public RegisterBuilder registerType(String type) {
            values.put("type", type);
            return this;
        }

        public RegisterGismEvent build() {
            return new RegisterGismEvent(values);
        }
    }

    public static class PayBuilder extends GismEvent.Builder<PayBuilder> {
        public PayBuilder isPaySuccess(boolean success) {
            values.put("success", success);
            return this;
        }

        public PayBuilder payAmount(int amount) {
            values.put("amount", amount);
            return this;
        }

        public PayBuilder contentType(String type) {
            values.put("content_type", type);
            return this;
        }

        public PayBuilder contentName(String name) {
            values.put("content_name", name);
            return this;
        }

        public PayBuilder contentID(long id) {
            values.put("content_id", id);
            return this;
        }

        public PayBuilder contentNum(int num) {
            values.put("content_num", num);
            return this;
        }

        public PayBuilder payChannelName(String channel) {
            values.put("pay_channel", channel);
            return this;
        }

        public PayBuilder moneyType(String moneyType) {
            values.put("money_type", moneyType);
            return this;
        }

        public PayGismEvent build() {
            return new PayGismEvent(values);
        }
    }
}
