// Stand-in for QMUI's arch module (QMUIActivity), which no registry serves here: the base of
// BaseActivity, which only needs an AppCompatActivity.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Empty here, while QMUI's QMUIActivity adds swipe-back handling on top of AppCompatActivity.
 */
public class QMUIActivity extends AppCompatActivity {
}
