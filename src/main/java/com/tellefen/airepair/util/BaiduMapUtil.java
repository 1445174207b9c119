package com.tellefen.airepair.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.baidu.mapapi.utils.OpenClientUtil;

/**
 * Opens the Baidu Map app through intent URIs, and shows an install prompt instead when the
 * package manager does not know its package, or when it cannot open the intent.
 */
public class BaiduMapUtil {
    /**
     * 跳转导航地图
     */
    public static void showNavigationMap(final Context context) {
        // A map app that cannot open the intent gets the install prompt; any other exception,
        // such as a malformed URI from parseUri, is only printed.
        try {
            Intent intent = Intent.parseUri("intent://map/direction?origin=latlng:34.264642646862,108.95108518068|name:我家&" +
                    "destination=大雁塔&mode=driving&" + "region=西安&" +
                    "referer=Autohome|GasStation#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end", 0);

            // The intent is parsed before this check, so a parse failure skips both the launch and
            // the install prompt.
            if (isInstallBaiduMap(context, "com.baidu.BaiduMap"))
                context.startActivity(intent);
            else showBaiduMapDialog(context);
        } catch (ActivityNotFoundException e) {
            showBaiduMapDialog(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转百度地图
     * @param address  地址
     */
    public static void showLocationMap(final Context context, String address) {
        try {
            // Same launch-or-prompt flow as showNavigationMap, with the address placed in the
            // geocoder query.
            Intent intent = Intent.getIntent("intent://map/geocoder?address="+address+"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            if (isInstallBaiduMap(context, "com.baidu.BaiduMap"))
                context.startActivity(intent);
            else showBaiduMapDialog(context);
        } catch (ActivityNotFoundException e) {
            showBaiduMapDialog(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the app as installed only when the package manager knows <packagename>.
     */
    private static boolean isInstallBaiduMap(Context context, String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 显示百度地图下载的对话框
     * @param context   上下文
     */
    private static void showBaiduMapDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, then the Baidu SDK is given the context to fetch
                // the app.
                OpenClientUtil.getLatestBaiduMapApp(context);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
