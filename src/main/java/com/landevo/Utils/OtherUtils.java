/*
 * Maps phase codes and sex strings to ImageView pictures, and packs tool-screen arguments into a
 * Bundle. Each public setter takes Object, so callers may pass a String or an Integer; values of
 * any other type, including null, leave the image unchanged.
 */
package com.landevo.Utils;

import android.os.Bundle;
import android.widget.ImageView;

import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.R;

import java.util.ArrayList;
import java.util.Map;

public class OtherUtils {

    //设置阶段图片
    public static void setStageImage(Object phases, ImageView imageView) {
        // A non-numeric string makes Integer.parseInt throw NumberFormatException.
        if (phases instanceof String) {
            setImage(Integer.parseInt((String) phases), imageView);
        } else if (phases instanceof Integer) {
            setImage((Integer) phases, imageView);
        }
    }

    private static void setImage(int phases, ImageView imageView) {
        // Only 0 to 6 set a picture; for example, 7 leaves the current image in place.
        switch (phases) {
            case 0:
                imageView.setImageResource(R.mipmap.stage_0);
                break;
            case 1:
                imageView.setImageResource(R.mipmap.stage_1);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.stage_2);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.stage_3);
                break;
            case 4:
                imageView.setImageResource(R.mipmap.stage_4);
                break;
            case 5:
                imageView.setImageResource(R.mipmap.stage_5);
                break;
            case 6:
                imageView.setImageResource(R.mipmap.stage_6);
                break;
        }
    }

    //设置客户阶段
    public static void setCustomerStage(Object phases, ImageView imageView) {
        if (phases instanceof String) {
            setCustomerImage(Integer.parseInt((String) phases), imageView);
        } else if (phases instanceof Integer) {
            setCustomerImage((Integer) phases, imageView);
        }
    }

    private static void setCustomerImage(int phases, ImageView imageView) {
        // Only 0 to 3 set a picture; any other code leaves the image unchanged.
        switch (phases) {
            case 0:
                imageView.setImageResource(R.mipmap.c_identified);
                break;
            case 1:
                imageView.setImageResource(R.mipmap.c_touches);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.c_need);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.c_cooperating);
                break;
        }
    }

    //设置客户性别图片
    public static void setHeadImag(Object sex, ImageView imageView) {
        // Only String values can change the image; an Integer changes nothing.
        if (sex instanceof String) {
            setHead((String) sex, imageView);
        } else if (sex instanceof Integer) {

        }
    }

    private static void setHead(String sex, ImageView imageView) {
        // The match must be exact: only "男" or "女" set a head picture, and any other string leaves
        // the image unchanged.
        switch (sex) {
            case "男":
                imageView.setImageResource(R.mipmap.head_man);
                break;
            case "女":
                imageView.setImageResource(R.mipmap.head_women);
                break;
        }
    }

    //根据Map设置Bundle。
    public static Bundle getToolsBundle(Bundle bundle, Map<String, Object> map, String fk1, String fk2, ArrayList<ToolsListActivity.ToolsListBean> list) {
        // The map is wrapped so that it can be stored with putSerializable. The bundle passed in
        // is filled and returned, and "haveMode" is always set to true.
        ToolsListActivity.SerializableMap serializableMap = new ToolsListActivity.SerializableMap();
        serializableMap.setMap(map);
        bundle.putSerializable("params", serializableMap);
        bundle.putString("FK1", fk1);
        bundle.putString("FK2", fk2);
        bundle.putSerializable("ToolsList", list);
        bundle.putBoolean("haveMode", true);
        return bundle;
    }
}
