package com.talrolio.android.nil.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.adapter.CategoryAdapter;
import com.talrolio.android.nil.online.entity.AiqiyiCategoryData;
import com.talrolio.android.nil.ui.activity.BaseActivity;

import java.util.List;

/**
 * Grid of categories received as the serializable "clist" extra; tapping one opens
 * AlbumListActivity for that category.
 */
public class CategoryActivity extends BaseActivity {
    List<AiqiyiCategoryData> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        initUI();
    }

    public void initUI(){
        GridView gridView=(GridView)findViewById(R.id.gridView1);
        // The unchecked cast requires the extra to hold a serializable List of AiqiyiCategoryData.
        list=(List<AiqiyiCategoryData>)getIntent().getSerializableExtra("clist");
        gridView.setAdapter(new CategoryAdapter(this,list));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AiqiyiCategoryData item=list.get(position);
                Intent intent=new Intent(CategoryActivity.this,AlbumListActivity.class);
                intent.putExtra("title",item.categoryName);
                // AlbumListActivity reads this extra as a single double
                intent.putExtra("heightWidthScale",getIntent().getDoubleExtra("heightWidthScale",1.3363636363636364));
                // The domain is forwarded unchanged; the category id is sent as a string because
                // AlbumListActivity reads it with getStringExtra.
                intent.putExtra("webdomain",getIntent().getStringExtra("webdomain"));
                intent.putExtra("categoryID",item.categoryId+"");
                startActivity(intent);
            }
        });
    }
}
