package com.telbeza.lonestar.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.telbeza.Lonestar.fmsports.R
import helpers.EulaPrefs

/**
 * The signed-in account. Sign out clears it and returns account_link_action "unlink" with the
 * user id that was signed in.
 */
class SkyscapeAccountLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_link)

        findViewById<TextView>(R.id.txt_account_email).text = EulaPrefs.getUserEmail()
        findViewById<Button>(R.id.btn_sign_out).setOnClickListener {
            val userId = EulaPrefs.getUserId()
            EulaPrefs.clearUser()
            val data = Intent()
            data.putExtra("account_link_action", "unlink")
            data.putExtra("user_id", userId)
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
