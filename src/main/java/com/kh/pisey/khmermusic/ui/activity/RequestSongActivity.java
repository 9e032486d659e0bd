/*
 * Collects a song title, singer and description and submits them as a song request. The send
 * button's listener runs validateForm, disables the button, builds a SongRequest from the three
 * fields and executes it. Each handled outcome (a network error, a reply whose isSuccess is true
 * or false, or a reply that does not parse) shows a toast, clears the form and re-enables the
 * button. Keeping the button disabled until the callback arrives allows only one request per tap.
 * onCreate must assign binding before a click can reach the listener.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.databinding.ActivityRequestSongBinding;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.SongRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSongActivity extends AppCompatActivity {

    private ActivityRequestSongBinding binding;
    /**
     * This is created with the activity but reads binding only when clicked, which happens after
     * onCreate has assigned it.
     */
    private View.OnClickListener sendClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(validateForm()){
                binding.btnRequest.setEnabled(false);
                SongRequest request = new SongRequest(RequestSongActivity.this);
                request.setMusicTitle(binding.edtTitle.getText().toString());
                request.setSingerName(binding.edtSinger.getText().toString());
                request.setDescription(binding.edtDescription.getText().toString());
                request.setCallback(new SongResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(RequestSongActivity.this, "\u179f\u17c6\u1793\u17bc\u1798\u1796\u179a\u1794\u1791\u1785\u17c6\u179a\u17c0\u1784\u1798\u17b7\u1793\u1791\u1791\u17bd\u179b\u1794\u17b6\u1793\u1787\u17c4\u1780\u1787\u17d0\u1799\u1791\u17c1", Toast.LENGTH_SHORT).show();
                        binding.btnRequest.setEnabled(true);
                        clearForm();
                    }
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The reply must look like {"result":{"isSuccess":...}}. A missing or
                            // mistyped key throws JSONException and takes the failure branch
                            // below.
                            JSONObject objectResult = new JSONObject(response);
                            JSONObject result = objectResult.getJSONObject("result");
                            boolean isSuccess = result.getBoolean("isSuccess");
                            if (isSuccess) {
                                Toast.makeText(RequestSongActivity.this, "\u179f\u17c6\u1793\u17bc\u1798\u1796\u179a\u1794\u1791\u1785\u17c6\u179a\u17c0\u1784\u1791\u1791\u17bd\u179b\u1794\u17b6\u1793\u1787\u17c4\u1780\u1787\u17d0\u1799", Toast.LENGTH_SHORT).show();
                                clearForm();
                                binding.btnRequest.setEnabled(true);
                            } else {
                                Toast.makeText(RequestSongActivity.this, "\u179f\u17c6\u1793\u17bc\u1798\u1796\u179a\u1794\u1791\u1785\u17c6\u179a\u17c0\u1784\u1798\u17b7\u1793\u1791\u1791\u17bd\u179b\u1794\u17b6\u1793\u1787\u17c4\u1780\u1787\u17d0\u1799\u1791\u17c1", Toast.LENGTH_SHORT).show();
                                clearForm();
                                binding.btnRequest.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RequestSongActivity.this, "\u179f\u17c6\u1793\u17bc\u1798\u1796\u179a\u1794\u1791\u1785\u17c6\u179a\u17c0\u1784\u1798\u17b7\u1793\u1791\u1791\u17bd\u179b\u1794\u17b6\u1793\u1787\u17c4\u1780\u1787\u17d0\u1799\u1791\u17c1", Toast.LENGTH_SHORT).show();
                            binding.btnRequest.setEnabled(true);
                            clearForm();
                        }
                    }
                });
                request.execute();
            }
        }
    };

    /**
     * The && short-circuits, so only the first empty field gets an error marker. If title and
     * singer are both empty, only the title is flagged; the singer is flagged on the next tap.
     */
    private boolean validateForm() {
        return isTitleValid() && isSingerValid() && isDescriptionValid();
    }

    /**
     * The error text shown is the field's label string.
     */
    private boolean isTitleValid(){
        if (TextUtils.isEmpty(binding.edtTitle.getText().toString())) {
            binding.edtTitle.setError(getResources().getString(R.string.label_song_title));
            return false;
        }
        return true;
    }

    private boolean isSingerValid(){
        if (TextUtils.isEmpty(binding.edtSinger.getText().toString())) {
            binding.edtSinger.setError(getResources().getString(R.string.label_singer));
            return false;
        }
        return true;
    }

    private boolean isDescriptionValid(){
        if (TextUtils.isEmpty(binding.edtDescription.getText().toString())) {
            binding.edtDescription.setError(getResources().getString(R.string.hint_description));
            return false;
        }
        return true;
    }

    /**
     * The form is cleared after failures too, so the user has to retype all three fields to try
     * again.
     */
    private void clearForm(){
        binding.edtTitle.setText("");
        binding.edtSinger.setText("");
        binding.edtDescription.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout and returns the binding; this must run before the click
        // listener is attached below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_request_song);
        // This requires the activity's theme to provide a support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getResources().getString(R.string.request_song));
        binding.btnRequest.setOnClickListener(sendClickListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
