/*
 * Shows the detail screen for one forum post and lets the user like it, collect it, reply to it
 * and like its replies. getIntentData reads the post id and creates the Gson instance. initView
 * then requests the post detail, and setViews fills the screen and requests the first page of
 * replies once that detail arrives. Every request is a form POST through the application's shared
 * HttpUtils, and every callback parses JSON with Gson and treats status "1" as success. The fields
 * replyList, page, shoucang and dianzan are shared state that the callbacks read and change.
 */
package com.quanoria.paper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanoria.paper.BaseActivity;
import com.quanoria.paper.R;
import com.quanoria.paper.adapter.ImgVAdapter;
import com.quanoria.paper.adapter.ReplyAdapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.MStatus;
import com.quanoria.paper.bean.ReplyInfoList;
import com.quanoria.paper.bean.TbDetailInfoList;
import com.quanoria.paper.config.MyConfig;
import com.quanoria.paper.customview.MyListView;
import com.quanoria.paper.imageview.ImagePagerActivity;
import com.quanoria.paper.pullfresh.PullToRefreshLayout;
import com.quanoria.paper.util.DateUtil;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;
import com.quanoria.paper.window.ReplyPopuWin;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for three view helpers: ImgVAdapter reports taps on post images,
 * ReplyPopuWin reports the confirmed reply text, and ReplyAdapter reports taps on a reply's like
 * button or avatar.
 */
public class TiebaDetailActivity extends BaseActivity implements ImgVAdapter.ImageClick,ReplyPopuWin.BtnSureClick, ReplyAdapter.ZanOnclick{

    //帖子id
    private String postbar_id=null;
    /**
     * Created in getIntentData and used by every response callback, so getIntentData has to run
     * before initView starts the first request.
     */
    private Gson gson;
    private Context context;

    //顶部布局
    private TextView tv_title ;
    private TextView tv_right ;
    private ImageView img_Back ;
    private PullToRefreshLayout refreshLayout;
    //内容布局
    private ImageView iv_avatar ;//楼主头像
    private TextView tv_lz_name ;//楼主名称
    private TextView tv_tz_title ;//帖子标题
    private TextView tv_create_time ;//帖子创建时间
    private TextView tv_content ;//帖子内容
    private MyListView img_listview;//图片listview
    //点赞布局
    private ImageView iv_zan ;//点赞
    private TextView tv_dz_num ;//点赞数
    private LinearLayout ll_dianzan;
    //收藏布局
    private LinearLayout ll_collect ;
    private ImageView iv_like ;
    //回复布局
    private MyListView reply_listview;

    //资源
    private TbDetailInfoList.TbDetailInfo info=null;
    /**
     * Holds the post's image URLs in server order, filled by getTzDetail. It stays null until the
     * detail loads and becomes an empty array when the post has no images. The same array is given
     * to ImgVAdapter and to ImagePagerActivity.
     */
    private  String [] img_str;
    private DisplayImageOptions options;
    //适配器
    private ImgVAdapter imgVAdapter= null;
    //pop
    private ReplyPopuWin popuWin = null;
    //自身状态
    private boolean shoucang;
    /**
     * These two flags mirror the server's collect and like state for this user. They flip only
     * when a toggle request succeeds, not when the user taps.
     */
    private boolean dianzan;

    //回复列表
    private List<ReplyInfoList.ReplyInfo> replyList=new ArrayList<ReplyInfoList.ReplyInfo>();
    private ReplyAdapter replyAdapter;
    /**
     * The 1-based number of the last reply page requested. Load-more increments it before the
     * request, and a failed or rejected request decrements it again.
     */
    private int page=1;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_detial_tieba);
    }

    @Override
    public void getIntentData() {
        gson = new Gson();
        context=this;
        Intent intent = getIntent();
        if(intent != null) {
            postbar_id = intent.getStringExtra("postbar_id");
        }
    }

    @Override
    public void initView() {
        refreshLayout= (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Clears the old replies and resets to page 1 before the request, so the refreshed
                // first page replaces the list instead of being appended to it.
                replyList.clear();
                replyAdapter.notifyDataSetChanged();
                page=1;
                getReply(""+page,refreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // A list size that is a whole multiple of ItemNum means the last page came back
                // full, so another page may exist. For example, if ItemNum were 10, 20 rows would
                // request page 3, while 23 rows would stop with a toast. An empty list also passes
                // this test, since 0 % ItemNum is 0.
                if(replyList.size()%MyConfig.ItemNum==0){
                    page++;
                    getReply(""+page,refreshLayout);
                }else {
                    refreshLayout.loadmoreFinish(0);
                    ToastUtils.showToast(context,"数据已经全部加载 - -");
                }
            }
        });


        //头部
        tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText("帖子详情");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        img_Back = (ImageView) findViewById(R.id.back_image);

        //内容
        tv_tz_title = (TextView) findViewById(R.id.tv_tz_title);
        tv_lz_name = (TextView) findViewById(R.id.tv_lz_name);
        tv_create_time= (TextView) findViewById(R.id.tv_create_time);
        tv_content= (TextView) findViewById(R.id.tv_content);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        tv_dz_num = (TextView) findViewById(R.id.tv_dz_num);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_dianzan = (LinearLayout) findViewById(R.id.ll_dianzan);
        img_listview = (MyListView) findViewById(R.id.img_listview);
        //回复列表
        reply_listview= (MyListView) findViewById(R.id.reply_listview);
        // Passes this activity as the listener so that reply like and avatar taps come back to
        // zanOnclick and imgOnclick.
        replyAdapter=new ReplyAdapter(replyList,context,this);
        reply_listview.setAdapter(replyAdapter);

        //图片资源
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.temp0)
                .showImageForEmptyUri(R.drawable.temp0)
                .showImageOnFail(R.drawable.temp0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // Only the post detail is requested here; replies are requested from setViews after the
        // detail succeeds.
        getTzDetail();
    }

    //获取回复列表
    private void getReply(final String page,final PullToRefreshLayout refreshLayout){
        String url="http://api.service.example:9015/Postbar/UserComments";
        RequestParams params=new RequestParams();
        params.addBodyParameter("page",page);
        params.addBodyParameter("postbar_id",postbar_id);

        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(refreshLayout!=null) {
                    // Page "1" can only come from the first load or from a pull-to-refresh, so it
                    // ends the refresh spinner. Any other page ends the load-more spinner.
                    if (page.equals("1")) {
                        refreshLayout.refreshFinish(0);
                    }else {
                        refreshLayout.loadmoreFinish(0);
                    }
                }
                L.e("获取回复列表："+responseInfo.result);
                // New rows are appended to the list. If a later page gets a non-"1" status, the
                // counter is rolled back so the next load-more asks for the same page again.
                ReplyInfoList infoList=gson.fromJson(responseInfo.result,ReplyInfoList.class);
                if(infoList.getStatus().equals("1")){
                    List<ReplyInfoList.ReplyInfo> data=infoList.getDs();
                    if(data!=null&&data.size()>0){
                        replyList.addAll(data);
                        replyAdapter.notifyDataSetChanged();
                    }
                }else if(!page.equals("1")){
                    TiebaDetailActivity.this.page--;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                L.e("获取回复列表：失败");
                // The counter is rolled back only for load-more requests. The first load passes a
                // null layout and page 1, so it never changes page.
                if(refreshLayout!=null){
                    if (page.equals("1")) {
                        refreshLayout.refreshFinish(0);
                    }else {
                        refreshLayout.loadmoreFinish(0);
                        TiebaDetailActivity.this.page--;
                    }
                }
            }
        });
    }

    //帖子详情
    private void getTzDetail(){
        // If postbar_id is null, no id parameter is sent; with a non-null id, the post is sent as
        // postbar_id.
        String url="http://api.service.example:9015/PostBar/Detail";
        RequestParams params=new RequestParams();
        if(postbar_id!=null){
            params.addBodyParameter("postbar_id",postbar_id);
        }
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e("帖子详情："+responseInfo.result);
                TbDetailInfoList infoList=gson.fromJson(responseInfo.result,TbDetailInfoList.class);
                if(infoList.getStatus().equals("1")){
                    // Uses only the first entry of ds as the post.
                    info=infoList.getDs().get(0);
                    List<TbDetailInfoList.Image> images=info.getImages();
                    if(images!=null&&images.size()>0){
                        // Copies each image's src into a plain array. With three images, img_str
                        // becomes a length-3 array in the same order as the list.
                        int i=images.size();
                        img_str=new String[i];
                        for(int m=0;m<i;m++){
                            img_str[m]=images.get(m).getSrc();
                        }
                    }else {
                        // An empty array rather than null, so ImgVAdapter and the image pager
                        // receive a non-null value.
                        img_str= new String[0];
                    }
                    setViews();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context,"网络异常，请检查网络设置");
            }
        });
    }

    /**
     * Requires info and img_str to be set, which is why it is called only from the success branch
     * of getTzDetail.
     */
    private void setViews(){
        tv_tz_title.setText(info.getTitle());
        tv_lz_name.setText(info.getUser_name());
        ImageLoader.getInstance().displayImage(info.getUser_avatar(),iv_avatar,options);
        tv_create_time.setText(DateUtil.beforeTime(info.getCreate_date()));
        tv_content.setText(info.getContent());
        // Only the value "1" switches to the filled icon. Any other value leaves the icon from the
        // layout and clears the flag.
        if(info.getIs_collect().equals("1")){
            iv_like.setImageResource(R.drawable.icon_quanoria_dianzan2);
            shoucang=true;
        }else {
            shoucang=false;
        }
        if(info.getIs_referrals().equals("1")){
            iv_zan.setImageResource(R.drawable.icon_quanoria_zan2);
            dianzan=true;
        }else {
            dianzan=false;
        }
        // The like count is shown as text, and tz_dz later parses that text back into an int.
        tv_dz_num.setText(info.getReferrals());
        //图片
        imgVAdapter=new ImgVAdapter(context,img_str,this);
        img_listview.setAdapter(imgVAdapter);

        //回复列表
        getReply(""+page,null);
    }

    @Override
    public void initListener() {
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivityAnimation();
            }
        });
        //写回复
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is created on every tap and stored in popuWin so that sureClick can
                // dismiss it. ADJUST_RESIZE lets the keyboard shrink the window instead of
                // covering the input.
                popuWin=new ReplyPopuWin(context,TiebaDetailActivity.this);
                popuWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popuWin.showAtLocation(refreshLayout, Gravity.CENTER,0,0);
            }
        });
        //收藏
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the login screen opens and this activity finishes instead of
                // sending the request.
                if (MApplication.getMApplication().getIsLoginFlag()) {
                    // Scales the icon from 1.0 to 1.4 about its centre over 500 ms. It plays at
                    // once while the request is still pending, and the icon itself only changes
                    // when collect's response succeeds.
                    ScaleAnimation an = new ScaleAnimation( 1.0f,1.4f,1.0f,1.4f, Animation.RELATIVE_TO_SELF,
                            0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    an.setDuration(500);
                    collect();
                    iv_like.startAnimation(an);
                } else {
                    ToastUtils.showToast(context,"请先登录 - -");
                    Intent intent = new Intent(context,LoginCActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        //点赞
        ll_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MApplication.getMApplication().getIsLoginFlag()) {
                    ScaleAnimation an = new ScaleAnimation( 1.0f,1.4f,1.0f,1.4f, Animation.RELATIVE_TO_SELF,
                            0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    an.setDuration(500);
                    // Same pattern as collect: the like request is sent and the icon pulses, and
                    // tz_dz changes the icon and count only after success.
                    tz_dz();
                    iv_zan.startAnimation(an);
                } else {
                    ToastUtils.showToast(context,"请先登录 - -");
                    Intent intent = new Intent(context,LoginCActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    //回复帖子
    private void tz_reply(final String reply_str){
        String url="http://api.service.example:9015/PostBar/Comment";
        RequestParams params=new RequestParams();
        params.addBodyParameter("postbar_id",postbar_id);
        params.addBodyParameter("content",reply_str);
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e("帖子回复："+responseInfo.result);
                MStatus status=gson.fromJson(responseInfo.result,MStatus.class);
                if(status.getStatus().equals("1")){
                    ToastUtils.showToast(context,"回复成功 - - ");
                }else {
                    ToastUtils.showToast(context,status.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                L.e("帖子回复失败");
            }
        });
    }

    //回复点赞
    private void replyZan(final int position, final ImageView iv, final TextView tv){
        String url="http://api.service.example:9015/PostBar/CommentUpvote";
        RequestParams params=new RequestParams();
        // The comment id is read from replyList at the tapped position when the request is built,
        // not when the response arrives.
        params.addBodyParameter("comment_id",replyList.get(position).getId());
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e("帖子赞："+responseInfo.result);
                MStatus status=gson.fromJson(responseInfo.result,MStatus.class);
                if(status.getStatus().equals("1")){
                    // The current count is parsed from the row's own TextView. The message "点赞成功"
                    // adds one and any other success message subtracts one. For example, "5"
                    // becomes "6" after a like and "4" after an unlike.
                    int i=Integer.parseInt(tv.getText().toString().trim());
                    if(status.getMessage().equals("点赞成功")){
                        iv.setImageResource(R.drawable.icon_quanoria_zan2);
                        tv.setText(""+(i+1));
                    }else {
                        iv.setImageResource(R.drawable.icon_quanoria_zan);
                        tv.setText(""+(i-1));
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    //收藏
    private void collect(){
        String url="http://api.service.example:9015/PostBar/collect";
        RequestParams params=new RequestParams();
        params.addBodyParameter("postbar_id",postbar_id);
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e("收藏："+responseInfo.result);
                MStatus status=gson.fromJson(responseInfo.result,MStatus.class);
                if(status.getStatus().equals("1")){
                    // Toggles the shown state from the local flag rather than from the response,
                    // so the icon and the flag stay in step only while every successful request
                    // really flips the server state.
                    if(shoucang){
                        iv_like.setImageResource(R.drawable.icon_quanoria_dianzan);
                        shoucang=false;
                    }else {
                        iv_like.setImageResource(R.drawable.icon_quanoria_dianzan2);
                        shoucang=true;
                    }
                }else {
                    ToastUtils.showToast(context,status.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                L.e("收藏接口失败");
            }
        });
    }

    //点赞
    private void tz_dz(){
        String url="http://api.service.example:9015/PostBar/Upvote";
        RequestParams params=new RequestParams();
        params.addBodyParameter("postbar_id",postbar_id);
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e("收藏："+responseInfo.result);
                MStatus status=gson.fromJson(responseInfo.result,MStatus.class);
                if(status.getStatus().equals("1")){
                    int i=Integer.parseInt(tv_dz_num.getText().toString().trim());
                    // Liked becomes unliked with the count lowered, clamped at 0. For example, "0"
                    // stays "0" instead of becoming "-1". Unliked becomes liked with the count
                    // raised by one.
                    if(dianzan){
                        iv_zan.setImageResource(R.drawable.icon_quanoria_zan);
                        dianzan=false;
                        if(i-1>=0){
                            tv_dz_num.setText(""+(i-1));
                        }else {
                            tv_dz_num.setText("0");
                        }
                    }else {
                        iv_zan.setImageResource(R.drawable.icon_quanoria_zan2);
                        dianzan=true;
                        tv_dz_num.setText(""+(i+1));
                    }
                }else {
                    ToastUtils.showToast(context,status.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                L.e("帖子点赞接口失败");
            }
        });
    }


    //图片点击接口
    @Override
    public void imgClick(int position) {
        // Sends the whole URL array plus the tapped index, so the pager can page through all the
        // post images starting from that one.
        Intent intent=new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls",img_str);
        intent.putExtra("image_index",position);
        startActivity(intent);
    }

    //回复
    @Override
    public void sureClick(String str) {
        // The popup is dismissed before the login check, so it closes even when the user is sent
        // to log in. popuWin is set by the tv_right click that showed the popup.
        popuWin.dismiss();
        if (MApplication.getMApplication().getIsLoginFlag()) {
            tz_reply(str);
        } else {
            ToastUtils.showToast(context,"请先登录 - -");
            Intent intent = new Intent(context,LoginCActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //评论点赞
    @Override
    public void zanOnclick(int position, ImageView iv, TextView tv) {
        if (MApplication.getMApplication().getIsLoginFlag()) {
            ScaleAnimation an = new ScaleAnimation( 1.0f,1.4f,1.0f,1.4f, Animation.RELATIVE_TO_SELF,
                    0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            an.setDuration(500);
            replyZan(position,iv,tv);
            iv.startAnimation(an);
        } else {
            ToastUtils.showToast(context,"请先登录 - -");
            Intent intent = new Intent(context,LoginCActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //评论头像点击
    @Override
    public void imgOnclick(int position) {
        // Opens the profile of the reply's author, passing their name, avatar and user id taken
        // from the reply at that position.
        ReplyInfoList.ReplyInfo info=replyList.get(position);
        Intent intent=new Intent(context,OtherTziActivity.class);
        intent.putExtra("name",info.getComments_user_name());
        intent.putExtra("avatar",info.getComments_user_avatar());
        intent.putExtra("userid",info.getUser_id());
        startActivity(intent);
    }
}
