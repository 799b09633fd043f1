package com.peltevex.app.sdownloader;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.sdownloader.adapter.UserPostRedirectAdapter;
import com.peltevex.app.sdownloader.view.CircleProgressBar;
import com.peltevex.app.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        AppRun.install();
    }

    @Test
    public void userPostVideoDownloadSavesTheFileInTheAppFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginTest.home();
        UserPostActivity user = UserPostTest.open(101);
        RecyclerView[] posts = new RecyclerView[1];
        UserPostTest.waitFor("the posts", () -> (posts[0] = UserPostTest.list(user, UserPostRedirectAdapter.class)) != null);
        posts[0].layout(0, 0, 1080, 100000);
        UserPostRedirectAdapter.VideoTypeViewHolder video = null;
        for (int i = 0; video == null; i++) {
            RecyclerView.ViewHolder h = posts[0].findViewHolderForAdapterPosition(i);
            if (h instanceof UserPostRedirectAdapter.VideoTypeViewHolder) video = (UserPostRedirectAdapter.VideoTypeViewHolder) h;
        }
        video.itemView.findViewById(R.id.linearDownload).performClick();
        Intent next = AppRun.nextStarted(1000);
        if (next != null && next.getComponent().getClassName().contains("Dexter")) AppRun.follow(next);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + user.getString(R.string.app_name), Common.video + "3.mp4");
        UserPostTest.waitFor("the download", file::exists);
        CircleProgressBar ring = video.itemView.findViewById(R.id.video_prog);
        UserPostTest.waitFor("the progress ring's last step", () -> "100".equals(ring.getText()));
    }
}
