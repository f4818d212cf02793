/*
 * Routes the two buttons by view id. The photo button starts a system picker for any image type
 * and waits for its result; the creations button opens the grid directly. onActivityResult acts
 * only on this screen's pick request when it returns RESULT_OK with a data URI, and it forwards
 * that URI as a string.
 */
package ibox.animal.photo.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ibox.animal.photo.frame.R;

/**
 * The start: "Photo" asks for an image and frames it in EditActivity; "My creations" opens
 * CreationActivity.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * The request code that ties the picker's result back to this screen's request.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_creations).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_photo:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
            case R.id.btn_creations:
                startActivity(new Intent(this, CreationActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no intent or no URI, starts nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("FINAL_URI", data.getData().toString());
            startActivity(intent);
        }
    }
}
