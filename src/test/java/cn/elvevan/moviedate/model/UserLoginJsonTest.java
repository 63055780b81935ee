package cn.elvevan.moviedate.model;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserLoginJsonTest {

    /** The login summary is the User object; the profile screens show getSignature() as the
     * name, getNickname() as the avatar and getLocation() as the home city code. */
    @Test
    public void loginJsonGivesNameAvatarAndCity() {
        User user = new User();
        user.fromJson("{\"id\":\"12\",\"username\":\"Lily\",\"pic\":\"http://img/12.jpg\","
                + "\"sex\":2,\"birthday\":631152000,\"location\":110100,\"hometown\":310100,"
                + "\"user_tags\":[\"kind\"],\"photos\":[{\"id\":1,\"file_name\":\"a.jpg\"}]}");
        assertEquals("12", user.getUserId());
        assertEquals("Lily", user.getSignature());
        assertEquals("http://img/12.jpg", user.getNickname());
        assertEquals(110100, user.getLocation());
        assertEquals(310100, user.getHometown());
        assertEquals(1, user.getItems().size());
    }
}
