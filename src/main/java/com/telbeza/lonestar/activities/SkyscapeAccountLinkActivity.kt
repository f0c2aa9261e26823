package com.telbeza.lonestar.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.telbeza.Lonestar.fmsports.R
import helpers.EulaPrefs
import service.UserStore
import storage.StorageUtils
import java.io.File

/**
 * The signed-in account. Sign out forgets it, its profile and its group, and returns account_link_action "unlink" with the
 * user id that was signed in.
 */
class SkyscapeAccountLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_link)

        findViewById<TextView>(R.id.txt_account_email).text = EulaPrefs.getUserEmail()
        findViewById<Button>(R.id.btn_sign_out).setOnClickListener {
            // Read before clearUser, because once cleared the id is gone and the result could not
            // carry it.
            val userId = EulaPrefs.getUserId()
            EulaPrefs.clearUser()
            UserStore.storeUser(this, null)
            // the group details belong to the account
            File(StorageUtils.getDataDirectory(this), "userData.json").delete()
            val data = Intent()
            data.putExtra("account_link_action", "unlink")
            data.putExtra("user_id", userId)
            // The caller learns of the sign-out only through this result, which finish returns to
            // it.
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
