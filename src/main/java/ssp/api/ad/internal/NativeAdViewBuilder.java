/*
 * Builds a native ad view from a NativeBean in one of two layouts: a row of list images under the
 * title, or the title beside a single list image. Both layouts share the same root container,
 * title, footer of icon, author and ad label, and a click handler on the whole root that opens the
 * bean's link. Images load asynchronously over HTTP, so the returned view appears first and each
 * bitmap fills in when its request succeeds. The context is cast to Activity for screen size, so
 * it must be one.
 */
package ssp.api.ad.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.okhttp.utils.OkHttpUtils;
import com.okhttp.utils.callback.BitmapCallback;

import okhttp3.Call;

import ssp.api.ad.util.AdUtils;
import ssp.api.ad.util.DeviceInfo.DisplaySize;
import ssp.api.ad.entity.AdAcquireResult.ListBean.NativeBean;

/**
 * 用来构造原生广告的动态View
 */
public class NativeAdViewBuilder {
    private Context context;
    private NativeBean nativeBean;
    /**
     * Padding from AdUtils.dp(context, 10), applied on all four sides of the root and subtracted
     * from the screen width when image widths are derived.
     */
    int padding;

    public NativeAdViewBuilder(Context context, NativeBean nativeBean) {
        this.context = context;
        this.nativeBean = nativeBean;
        padding = AdUtils.dp(context, 10);
    }


    /**
     * Needs at least one list image URL: a count of 0 makes the integer width division throw
     * ArithmeticException.
     */
    public View buildMultiImageLayout() {
        LinearLayout rootContainer = createContainer();

        LinearLayout titleContainer= new LinearLayout(context);

        titleContainer.setLayoutParams(defaultLayoutParams());
        TextView title = createTitle();
        title.setPadding(0,0,0,10);
        titleContainer.addView(title);

        LinearLayout imagesContainer = new LinearLayout(context);
        imagesContainer.setLayoutParams(defaultLayoutParams());
        imagesContainer.setOrientation(LinearLayout.HORIZONTAL);

        NativeBean.ListImagesBean listImagesBean = nativeBean.getListImagesBean();
        int w = listImagesBean.getWidth();
        int h = listImagesBean.getHeight();
        int count = listImagesBean.getUrl().size();

        // integer division: each image gets an equal whole-pixel share of the width
        double imageLayoutWidth = (new DisplaySize((Activity) context).width - 20 -padding) / count;
        // Keeps the image aspect ratio. With screen width 1080 and padding 30, three images give
        // (1080 - 20 - 30) / 3 = 343, and a 200 by 150 image gives 343 / 200 * 150 = 257.25. A
        // width of 0 yields an infinite height.
        double imageLayoutHeight = imageLayoutWidth / w * h;

        ImageView imageView;
        for (int i = 0; i < count; i++) {
            imageView = createListImageView(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AdUtils.toPixels(imageLayoutWidth), AdUtils.toPixels(imageLayoutHeight));
            // Only the image at index 1 gets horizontal margins of 10 on each side, which in a
            // three-image row puts one gap between each pair.
            if(i==1)
                layoutParams.setMargins(10,0,10,0);
            imageView.setLayoutParams(layoutParams);
            imagesContainer.addView(imageView);
        }
        LinearLayout adFlagLayout=createFooter();

        rootContainer.addView(titleContainer);
        rootContainer.addView(imagesContainer);
        rootContainer.addView(adFlagLayout);
        // The listener goes on the whole root, so a tap anywhere on the ad opens the link.
        setClickOpensLink(rootContainer);
        return rootContainer;
    }


    public View buildSideImageLayout() {

        LinearLayout rootContainer = createContainer();

        //title layout
        LinearLayout titleContainerLayout = new LinearLayout(context);
        titleContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleContainerLayout.setPadding(0,0,0,10);

        TextView title = createTitle();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Zero width with weight 1 lets the title take all the row width the side image leaves
        // over.
        layoutParams.weight = 1;
        title.setLayoutParams(layoutParams);
        title.setPadding(0,0,10,0);

        //side image
        ImageView imageView = createListImageView(0);
        int w = nativeBean.getListImagesBean().getWidth();
        int h = nativeBean.getListImagesBean().getHeight();

        // The side image takes 30% of the usable width, e.g. (1080 - 20 - 30) * 0.3 = 309.0, and
        // its height follows the list image aspect ratio.
        double imgLayoutWidth = (new DisplaySize((Activity) context).width - 20 -padding) * 0.3;
        double imgLayoutHeight = imgLayoutWidth / w * h;

        int widthPx = AdUtils.toPixels(imgLayoutWidth);
        int heightPx = AdUtils.toPixels(imgLayoutHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPx, heightPx);
        imageView.setLayoutParams(params);

        titleContainerLayout.addView(title);
        titleContainerLayout.addView(imageView);
        LinearLayout adFlagLayout=createFooter();
        rootContainer.addView(titleContainerLayout);
        rootContainer.addView(adFlagLayout);
        setClickOpensLink(rootContainer);
        return rootContainer;
    }

    private LinearLayout createContainer() {
        LinearLayout container = new LinearLayout(context);

        DisplaySize ds = new DisplaySize((Activity) this.context);
        // The root is as wide as the screen less one padding; its background comes from the bean,
        // and Color.parseColor throws IllegalArgumentException for an unknown color string.
        int x = ds.width - padding;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(x, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setBackgroundColor(Color.parseColor(nativeBean.getBlockBean().getBackgroundColor()));
        container.setPadding(padding, padding, padding, padding);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }


    private LinearLayout createFooter() {
        LinearLayout adFlagLayout = new LinearLayout(context);
        adFlagLayout.setLayoutParams(defaultLayoutParams());
        adFlagLayout.setGravity(Gravity.CENTER_VERTICAL);
        adFlagLayout.setPadding(0,10,0,0);
        adFlagLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The icon is added at a fixed 60 by 60 pixels.
        adFlagLayout.addView(createIconView(), 60, 60);

        TextView author = createAuthorView();
        author.setPadding(10,0,30,0);
        adFlagLayout.addView(author);

        adFlagLayout.addView(createAdLabel());

        return adFlagLayout;
    }

    private void setClickOpensLink(View view) {
        //点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read when tapped, not when built; a null or empty link makes the tap
                // do nothing.
                String link = nativeBean.getLinkBean().getLink();
                if(link==null||"".equals(link))
                    return;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(link);
                intent.setData(uri);
                // No handler catches ActivityNotFoundException, which is thrown when no app can
                // view the URI.
                context.startActivity(intent);
            }
        });
    }

    private TextView createTitle() {
        NativeBean.TitleBean titleBean = nativeBean.getTitleBean();

        TextView title = new TextView(context);
        //设置标题
        title.setText(titleBean.getText());
        //设置文字大小
        title.setTextSize(textSizeFor(nativeBean.getTitleBean().getTextSize()));
        //设置文字颜色
        title.setTextColor(Color.parseColor(titleBean.getTextColor()));
        return title;
    }

    private ImageView createIconView() {
        NativeBean.IconBean iconBean = nativeBean.getIconBean();

        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //设置广告图片
        loadImage(iconView, iconBean.getUrl());
        return iconView;
    }

    private ImageView createListImageView(int position) {
        NativeBean.ListImagesBean listImagesBean = nativeBean.getListImagesBean();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //设置广告图片
        loadImage(imageView, listImagesBean.getUrl().get(position));
        return imageView;
    }

    private TextView createAuthorView() {
        TextView author = new TextView(context);
        author.setText(nativeBean.getAuthor().getText());
        // The author text reuses the title's size code; its color is fixed black.
        author.setTextSize(textSizeFor(nativeBean.getTitleBean().getTextSize()));
        author.setTextColor(Color.parseColor("#000000"));
        return author;
    }

    private TextView createAdLabel() {
        TextView adTag = new TextView(context);
        adTag.setPadding(10,0,10,0);
        // The ad label is fixed: size 10, white text on a set color, independent of the bean.
        adTag.setText("广告");
        adTag.setTextSize(10);
        adTag.setBackgroundColor(Color.parseColor("#FF7e93f2"));
        adTag.setTextColor(Color.parseColor("#FFFFFFFF"));
        return adTag;
    }


    /**
     * 从网络加载图片
     * @param imageView 用来加载图片的View
     * @param imgUrl 图片的地址
      */
    private void loadImage(final ImageView imageView, String imgUrl) {
        // Requests are tagged with this builder, and each of the connect, read and write timeouts
        // is set to 20000.
        OkHttpUtils
                .get()
                .url(imgUrl)
                .tag(this)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The response object is cast to Bitmap before display.
                        showBitmap((Bitmap) response, id);
                    }

                    public void showBitmap(Bitmap bitmap, int id) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * 根据接口返回的字体大小来换算出相应的字体大小
     * @param titleSize 接口返回的字体描述
     */
    private int textSizeFor(String titleSize) {
        // Maps S, M and L to 12, 14 and 16; any other code falls through to 0.
        int textSize = 0;
        switch (titleSize) {
            case "S":
                textSize = 12;
                break;
            case "M":
                textSize = 14;
                break;
            case "L":
                textSize = 16;
                break;
            default:
                break;
        }
        return textSize;
    }

    private LinearLayout.LayoutParams defaultLayoutParams(){
        // A fresh instance on each call, so no two views share one params object.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
