package com.alnenia.thirder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.stub.api.Users;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.util.MD5Util;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MomentJobsTest {

    @Before
    public void servers() {
        Servers.api();
    }

    @Test
    public void feedShowsMomentsAndFiltersByGender() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1), me = Servers.newUser("Cat", 2);
        post(ann, "ann says hi");
        post(bob, "bob says hi");
        Servers.login(me);
        RecyclerView list = feed(Robolectric.buildActivity(HomeActivity.class).setup().get());
        Servers.await(() -> texts(list).contains("bob says hi") && texts(list).contains("ann says hi"));

        View root = list.getRootView();
        Servers.click(root.findViewById(R.id.moment_toolbar_filter));
        Servers.click(root.findViewById(R.id.moment_filter_gender_male));
        Servers.click(root.findViewById(R.id.moment_filter_done));
        Servers.await(() -> texts(list).contains("bob says hi") && !texts(list).contains("ann says hi"));
        assertEquals(1, UserInfoHolder.getInstance().getMomentGenderFilter());
    }

    /** Opens the moments tab of the home screen and returns its list. */
    private static RecyclerView feed(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.home_bottom_navigator);
        tabs.getTabAt(2).select();
        later();
        return home.findViewById(R.id.moment_list_view);
    }

    /** Lets the delayed work of a screen run (its first load starts 150 ms after it opens). */
    private static void later() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The moment texts a list shows. */
    private static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.moment_item_content);
            out.add(t.getText().toString());
        }
        return out;
    }

    /** Another user posts a moment straight to the API, as their own app would. */
    private static String post(Users.User u, String text) throws Exception {
        String token = call("user/login", null, "email", u.email, "pwd", MD5Util.getMD5_32("secret1")).getString("token");
        call("moment/post", token, "content", text, "width", "100", "height", "100",
                "photo", "[{\"order_id\":1,\"photo_id\":\"p" + text.hashCode() + "\"}]");
        return token;
    }

    private static JSONObject call(String path, String token, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) c.setRequestProperty("X-Token", token);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        assertTrue(json.toString(), !json.has("error_code"));
        return json;
    }
}
