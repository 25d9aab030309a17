/*
 * Menu of tool entries: initView registers this activity as click listener on the back button and
 * every entry. onClick finishes on back and opens the consult list for tv_flzx itself. Every other
 * id goes to the static openTool, which maps a view id to the activity to start. Several ids open
 * SearchWSActivity and differ only in the "type" extra. Ids with no case in openTool fall to its
 * default and open nothing.
 */
package com.dalnolia.knowledge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.calculator.LawSuitActivity;
import com.dalnolia.knowledge.calculator.PersonTax;
import com.dalnolia.knowledge.commontools.FalvZixunListActivity;
import com.dalnolia.knowledge.commontools.FindLayerListActivity;
import com.dalnolia.knowledge.ui.base.BaseActivity;

public class CommonToolsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CommonToolsActivity";

    private TextView back, title, tv_fygg, tv_zxxx, tv_cpws, tv_ssjl,
            tv_flzx, tv_lscx, tv_ajjd, tv_sszn, tv_wsmb, tv_fgdq,
            tv_zdal, tv_jdal, tv_gsjs, tv_ssfjs, tv_wsla, tv_zxcx,
            tv_sfks, tv_flrc, tv_sfpm, tv_fwtj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commontools);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("常用工具");

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);

        // Each entry registers this activity, so every tap goes through onClick.
        tv_fygg = (TextView) findViewById(R.id.tv_fygg);
        tv_fygg.setOnClickListener(this);

        tv_zxxx = (TextView) findViewById(R.id.tv_zxxx);
        tv_zxxx.setOnClickListener(this);

        tv_cpws = (TextView) findViewById(R.id.tv_cpws);
        tv_cpws.setOnClickListener(this);

        tv_ssjl = (TextView) findViewById(R.id.tv_ssjl);
        tv_ssjl.setOnClickListener(this);

        tv_flzx = (TextView) findViewById(R.id.tv_flzx);
        tv_flzx.setOnClickListener(this);

        tv_lscx = (TextView) findViewById(R.id.tv_lscx);
        tv_lscx.setOnClickListener(this);

        tv_ajjd = (TextView) findViewById(R.id.tv_ajjd);
        tv_ajjd.setOnClickListener(this);

        tv_sszn = (TextView) findViewById(R.id.tv_sszn);
        tv_sszn.setOnClickListener(this);

        tv_wsmb = (TextView) findViewById(R.id.tv_wsmb);
        tv_wsmb.setOnClickListener(this);

        tv_fgdq = (TextView) findViewById(R.id.tv_fgdq);
        tv_fgdq.setOnClickListener(this);

        tv_zdal = (TextView) findViewById(R.id.tv_zdal);
        tv_zdal.setOnClickListener(this);

        tv_jdal = (TextView) findViewById(R.id.tv_jdal);
        tv_jdal.setOnClickListener(this);

        tv_gsjs = (TextView) findViewById(R.id.tv_gsjs);
        tv_gsjs.setOnClickListener(this);

        tv_ssfjs = (TextView) findViewById(R.id.tv_ssfjs);
        tv_ssfjs.setOnClickListener(this);

        tv_wsla = (TextView) findViewById(R.id.tv_wsla);
        tv_wsla.setOnClickListener(this);

        tv_zxcx = (TextView) findViewById(R.id.tv_zxcx);
        tv_zxcx.setOnClickListener(this);

        tv_sfks = (TextView) findViewById(R.id.tv_sfks);
        tv_sfks.setOnClickListener(this);

        tv_flrc = (TextView) findViewById(R.id.tv_flrc);
        tv_flrc.setOnClickListener(this);

        tv_sfpm = (TextView) findViewById(R.id.tv_sfpm);
        tv_sfpm.setOnClickListener(this);

        tv_fwtj = (TextView) findViewById(R.id.tv_fwtj);
        tv_fwtj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so the entries need no separate listeners.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            // tv_flzx is handled only here and has no case in openTool, so passing its id to
            // openTool from elsewhere starts nothing.
            case R.id.tv_flzx:
                startActivity(new Intent(this, FalvZixunListActivity.class));
                break;
            default:
                // All remaining ids, including the unmapped ones, are delegated to openTool.
                openTool(this, v.getId());
                break;
        }
    }

    /**
     * 各工具项的入口 (法律咨询除外)，标签页 CommonToolsFragment 共用。
     */
    public static void openTool(Activity from, int id) {
        // Starts each target from the caller's activity, so the same mapping works from any screen
        // holding these ids.
        switch (id) {
            // These SearchWSActivity entries pass different "type" strings and otherwise launch
            // the same screen.
            case R.id.tv_cpws:
                go2SearchWSActivity(from, "3");
                break;
            case R.id.tv_fgdq:
                go2SearchWSActivity(from, "9");
                break;
            case R.id.tv_wsmb:// 文书模板
                go2SearchWSActivity(from, "10");
                break;
            case R.id.tv_gsjs:
                from.startActivity(new Intent(from, PersonTax.class));
                break;
            case R.id.tv_ssfjs:
                from.startActivity(new Intent(from, LawSuitActivity.class));
                break;
            case R.id.tv_lscx:
                from.startActivity(new Intent(from, FindLayerListActivity.class));
                break;
            case R.id.tv_fygg:
                from.startActivity(new Intent(from, SearchGGActivity.class));
                break;
            case R.id.tv_ajjd:
                from.startActivity(new Intent(from, AJJDActivity.class));
                break;
            case R.id.tv_sszn:
                go2SearchWSActivity(from, "2");
                break;
            case R.id.tv_jdal:
                go2SearchWSActivity(from, "4");
                break;
            case R.id.tv_zdal:
                go2SearchWSActivity(from, "5");
                break;
            // tv_zxxx and tv_ssjl open the same search screen; tv_ssjl also passes the boolean
            // extra "ssjl" set to true.
            case R.id.tv_zxxx:
                from.startActivity(new Intent(from, SearchZxxxActivity.class));
                break;
            case R.id.tv_ssjl:
                from.startActivity(new Intent(from, SearchZxxxActivity.class).putExtra("ssjl", true));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the intent with the "type" extra and starts it from the given activity, not from this
     * class.
     */
    private static void go2SearchWSActivity(Activity from, String type) {
        Intent intent = new Intent(from, SearchWSActivity.class);
        intent.putExtra("type", type);
        from.startActivity(intent);
    }

    @Override
    protected String getPageTag() {
        return TAG;
    }
}
