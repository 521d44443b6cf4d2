/*
 * Shows picker dialogs for birthday, height and weight, city, annual income and relationship
 * status, and reports each choice through one OnSelectedListener. showSelector reads the type from
 * a SelectorBean and derives the starting indexes from values already in the bean. It then builds
 * and shows a picker; on confirmation it writes the chosen text and indexes back into the bean and
 * calls onCityClick. The two city types read options1Items, options2Items and options3Items.
 * getCityData fills these from an asset file on a background thread and swaps them in on the main
 * thread, so it must finish before a city picker has entries.
 */
package com.kd.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.kd.base.model.CityJsonBean;
import com.kd.base.model.SelectorBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

/**
 * 各类选择器util
 *
 */


public class SelectorUtil {


    public static final int SELECTOR_TYPE_BIRTHDAY = 0;//生日
    public static final int SELECTOR_TYPE_HEIGHT_AND_WEIGHT = 1;//身高体重
    public static final int SELECTOR_TYPE_CITY = 2;//选择城市
    public static final int SELECTOR_TYPE_ANNUAL_INCOME = 3;//选择年收入
    public static final int SELECTOR_TYPE_EMOTIONAL_STATES = 4;//情感状况
    public static final int SELECTOR_TYPE_CITY_SECOND = 5;//选择城市

    private Context context;
    /**
     * Holds the bean of the most recent showSelector call. Every picker callback writes into this
     * field rather than into its own argument, so a second call before a pick redirects the result
     * to the newer bean.
     */
    private SelectorBean selectorBean;

    //选择回调函数
    //OnSelectedListener只初始化一次
    private OnSelectedListener listener;
    //选择器view
    private TimePickerView pvCustomTime;
    /**
     * Reused by every option-based type; each call builds a new picker and replaces this
     * reference.
     */
    private OptionsPickerView pvOptions;

    //选项1
    private ArrayList<CityJsonBean> options1Items = new ArrayList<>();
    //选项2
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    //选项3
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * The last text picked by the height-weight, income or relationship picker, also copied into
     * the bean as its content.
     */
    private String selectorContent = "";

    public SelectorUtil(Context context, OnSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 选择器
     */
    public void showSelector(SelectorBean selectorBean) {
        // Any exception while building a picker is caught at the bottom and printed, so nothing is
        // shown for that call. A type that matches no case also shows nothing.
        try {
            switch (selectorBean.getType()) {
                case SelectorUtil.SELECTOR_TYPE_BIRTHDAY:
                    //生日选择器
                    this.selectorBean = selectorBean;

                    //时间选择器
                    Calendar selectedDate = Calendar.getInstance();
                    Calendar startDate = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();

                    //生日选择器选择范围，1918/2/23~18年前的今天
                    startDate.set(1918, 1, 23);
                    // The latest selectable birthday is today's month and day, eighteen years
                    // back. In startDate, the month argument 1 means February, because Calendar
                    // months count from 0.
                    endDate.set(selectedDate.get(Calendar.YEAR) - 18, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));

                    //初始日期
                    if (selectorBean.getDate() == null) {
                        // With no stored date the picker opens on that latest allowed day, and
                        // selectedDate then refers to the same Calendar object as endDate.
                        selectedDate = endDate;
                    } else {
                        selectedDate.setTime(selectorBean.getDate());
                    }

                    //时间选择器
                    pvCustomTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            SelectorUtil.this.selectorBean.setDate(date);
                            // The content is the chosen date as yyyy/MM/dd, from getTime.
                            SelectorUtil.this.selectorBean.setContent(getTime(date));
                            listener.onCityClick(SelectorUtil.this.selectorBean);
                        }
                    })
                            .setDate(selectedDate)
                            .setRangDate(startDate, endDate)
                            .setCancelColor(0xFF9B9B9B)
                            .setSubmitColor(0xFF00C1C4)
                            .setContentTextSize(18)
                            .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                            .setLabel("年", "月", "日", "时", "分", "秒")
                            .setLineSpacingMultiplier(1.67f)
                            .isCenterLabel(false)
                            .setDividerColor(0xFF3EC4FF)
                            .setTitleText("选择生日")
                            .build();

                    // show() only displays the dialog; the result arrives later in onTimeSelect.
                    pvCustomTime.show();
                    break;

                case SelectorUtil.SELECTOR_TYPE_HEIGHT_AND_WEIGHT:
                    //身高体重选择器
                    //身高范围140cm~199cm，体重范围30kg~99kg
                    int sex = selectorBean.getGender();
                    this.selectorBean = selectorBean;
                    final ArrayList<String> heightData = new ArrayList<>();
                    final ArrayList<ArrayList<String>> weightData = new ArrayList<>();

                    ArrayList<String> eachWeightData;
                    eachWeightData = new ArrayList<>();

                    // Builds 70 weight labels, from 30kg to 99kg, once. Every one of the 60 height
                    // rows, from 140cm to 199cm, points at this same list, so the second column
                    // never depends on the first.
                    for (int i = 30; i <= 99; i++) {
                        eachWeightData.add(i + "kg");
                    }
                    for (int i = 140; i <= 199; i++) {
                        heightData.add(i + "cm");
                        weightData.add(eachWeightData);
                    }

                    // Preselection needs both stored labels; otherwise the gender default is used
                    // directly.
                    if (!TextUtils.isEmpty(selectorBean.getWeigh()) && !TextUtils.isEmpty(selectorBean.getHeight())) {
                        try {
                            // Stored labels such as "172cm" are looked up by exact text, which
                            // gives index 172 - 140 = 32. An unknown height yields -1, and
                            // weightData.get(-1) throws, which sends control to the gender
                            // defaults below.
                            selectorBean.setOptions1(heightData.indexOf(selectorBean.getHeight()));
                            selectorBean.setOptions2(weightData.get(heightData.indexOf(selectorBean.getHeight())).indexOf(selectorBean.getWeigh()));
                        } catch (Exception e) {
                            // Gender 1 starts at 180cm/75kg, indexes 40 and 45; any other value
                            // starts at 165cm/53kg, indexes 25 and 23.
                            if (sex == 1) {
                                selectorBean.setOptions1(180 - 140);
                                selectorBean.setOptions2(75 - 30);
                            } else {
                                selectorBean.setOptions1(165 - 140);
                                selectorBean.setOptions2(53 - 30);
                            }
                        }
                    } else {
                        selectorBean.setOptions1(0);
                        selectorBean.setOptions2(0);
                        if (sex == 1) {
                            selectorBean.setOptions1(180 - 140);
                            selectorBean.setOptions2(75 - 30);
                        } else {
                            selectorBean.setOptions1(165 - 140);
                            selectorBean.setOptions2(53 - 30);
                        }
                    }
                    //选项选择器
                    pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = heightData.get(options1)
                                    + "/" + weightData.get(options1).get(options2);
                            // The content joins both labels with a slash, as in "172cm/60kg", and
                            // the height and weight fields keep the labels with their units.
                            selectorContent = tx;
                            SelectorUtil.this.selectorBean.setOptions1(options1);
                            SelectorUtil.this.selectorBean.setOptions2(options2);
                            SelectorUtil.this.selectorBean.setContent(selectorContent);
                            SelectorUtil.this.selectorBean.setHeight(heightData.get(options1));
                            SelectorUtil.this.selectorBean.setWeigh(weightData.get(options1).get(options2));
                            // The listener receives the same bean object, now holding height,
                            // weight, their indexes and the joined content.
                            listener.onCityClick(SelectorUtil.this.selectorBean);
                        }
                    })
                            .setCancelColor(0xFF9B9B9B)
                            .setSubmitColor(0xFF00C1C4)
                            .setContentTextSize(18)
                            .setSelectOptions(selectorBean.getOptions1(), selectorBean.getOptions2())
                            .build();
                    pvOptions.setTitleText("选择身高体重");
                    // setPicker pairs each height with the weightData entry at the same index.
                    pvOptions.setPicker(heightData, weightData);
                    //弹出选择器
                    pvOptions.show();
                    break;

                case SelectorUtil.SELECTOR_TYPE_CITY:
                    //三级联动城市选择器
                    this.selectorBean = selectorBean;

                    //编辑状态出来的时候进行回显
                    if (!TextUtils.isEmpty(selectorBean.getProvince()) && !TextUtils.isEmpty(selectorBean.getCity()) && !TextUtils.isEmpty(selectorBean.getRegion())) {
                        // In edit mode the province is matched by name against options1Items, then
                        // the city and region by text within that province's lists. If the
                        // province is missing, province stays -1 and options2Items.get(-1) throws.
                        // The same happens when getCityData has not yet delivered data, and the
                        // catch then falls back to the first entry of each column.
                        try {
                            int province = -1;
                            // A linear search on getName, where the first province with an equal
                            // name wins.
                            for (int i = 0; i < options1Items.size(); i++) {
                                if (options1Items.get(i).getName().equals(selectorBean.getProvince())) {
                                    province = i;
                                    break;
                                }
                            }
                            int city = options2Items.get(province).indexOf(selectorBean.getCity());
                            int region = options3Items.get(province).get(city).indexOf(selectorBean.getRegion());
                            // The found indexes are written back into the bean and passed to
                            // setSelectOptions below.
                            selectorBean.setOptions1(province);
                            selectorBean.setOptions2(city);
                            selectorBean.setOptions3(region);
                        } catch (Exception e) {
                            selectorBean.setOptions1(0);
                            selectorBean.setOptions2(0);
                            selectorBean.setOptions3(0);
                        }

                    } else {
                        // Without all three stored names, the picker opens on the first province,
                        // city and region.
                        selectorBean.setOptions1(0);
                        selectorBean.setOptions2(0);
                        selectorBean.setOptions3(0);
                    }

                    //选项选择器
                    pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = options1Items.get(options1).getPickerViewText()
                                    + "-" + options2Items.get(options1).get(options2)
                                    + "-" + options3Items.get(options1).get(options2).get(options3);
                            // The content joins the three names with hyphens. Province, city and
                            // region are also stored separately, so a later call can preselect
                            // them again.
                            SelectorUtil.this.selectorBean.setContent(tx);
                            SelectorUtil.this.selectorBean.setOptions1(options1);
                            SelectorUtil.this.selectorBean.setOptions2(options2);
                            SelectorUtil.this.selectorBean.setOptions3(options3);
                            SelectorUtil.this.selectorBean.setProvince(options1Items.get(options1).getPickerViewText());
                            SelectorUtil.this.selectorBean.setCity(options2Items.get(options1).get(options2));
                            SelectorUtil.this.selectorBean.setRegion(options3Items.get(options1).get(options2).get(options3));
                            listener.onCityClick(SelectorUtil.this.selectorBean);
                        }
                    })
                            .setCancelColor(0xFF9B9B9B)
                            .setSubmitColor(0xFF00C1C4)
                            .setContentTextSize(18)
                            .setSelectOptions(selectorBean.getOptions1(), selectorBean.getOptions2(), selectorBean.getOptions3())
                            .build();
                    pvOptions.setTitleText("选择城市");
                    // The three lists are parallel: options2Items.get(p) holds the cities of
                    // province p, and options3Items.get(p).get(c) holds the regions of city c.
                    pvOptions.setPicker(options1Items, options2Items, options3Items);
                    //弹出选择器
                    pvOptions.show();
                    break;

                case SelectorUtil.SELECTOR_TYPE_ANNUAL_INCOME:
                    //年收入选择器
                    this.selectorBean = selectorBean;
                    // Five fixed income bands; the stored content must equal one of these labels
                    // to be preselected.
                    final ArrayList<String> annualIncomeData = new ArrayList<>();
                    annualIncomeData.add("10-30万");
                    annualIncomeData.add("30-50万");
                    annualIncomeData.add("50-100万");
                    annualIncomeData.add("100-500万");
                    annualIncomeData.add("500万以上");
                    // Empty or null content opens the picker on the first band.
                    if (TextUtils.isEmpty(selectorBean.getContent())) {
                        selectorBean.setOptions1(0);
                    } else {
                        try {
                            selectorBean.setOptions1(annualIncomeData.indexOf(selectorBean.getContent()));
                        } catch (Exception e) {
                            selectorBean.setOptions1(0);
                        }

                    }
                    //选项选择器
                    pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = annualIncomeData.get(options1);
                            // The chosen label itself becomes the content, so it matches
                            // annualIncomeData again the next time this picker opens.
                            selectorContent = tx;
                            SelectorUtil.this.selectorBean.setContent(selectorContent);
                            SelectorUtil.this.selectorBean.setOptions1(options1);
                            listener.onCityClick(SelectorUtil.this.selectorBean);
                        }
                    })
                            .setCancelColor(0xFF9B9B9B)
                            .setSubmitColor(0xFF00C1C4)
                            .setContentTextSize(18)
                            .setSelectOptions(selectorBean.getOptions1())
                            .build();
                    pvOptions.setTitleText("选择年收入");
                    pvOptions.setPicker(annualIncomeData);
                    //弹出选择器
                    pvOptions.show();
                    break;
                case SelectorUtil.SELECTOR_TYPE_EMOTIONAL_STATES:
                    //情感状况选择器
                    this.selectorBean = selectorBean;
                    // Three fixed relationship labels, preselected by matching the stored content
                    // exactly, as for income.
                    final ArrayList<String> emotionalData = new ArrayList<>();
                    emotionalData.add("单身");
                    emotionalData.add("恋爱中");
                    emotionalData.add("保密");
                    if (TextUtils.isEmpty(selectorBean.getContent())) {
                        selectorBean.setOptions1(0);
                    } else {
                        try {
                            selectorBean.setOptions1(emotionalData.indexOf(selectorBean.getContent()));
                        } catch (Exception e) {
                            selectorBean.setOptions1(0);
                        }
                    }
                    //选项选择器
                    pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = emotionalData.get(options1);
                            selectorContent = tx;
                            SelectorUtil.this.selectorBean.setContent(selectorContent);
                            SelectorUtil.this.selectorBean.setOptions1(options1);
                            listener.onCityClick(SelectorUtil.this.selectorBean);
                        }
                    })
                            .setCancelColor(0xFF9B9B9B)
                            .setSubmitColor(0xFF00C1C4)
                            .setContentTextSize(18)
                            .setSelectOptions(selectorBean.getOptions1())
                            .build();
                    pvOptions.setTitleText("选择情感状况");
                    pvOptions.setPicker(emotionalData);
                    //弹出选择器
                    pvOptions.show();
                    break;
                case SelectorUtil.SELECTOR_TYPE_CITY_SECOND:
                    //二级联动城市选择器
                    this.selectorBean = selectorBean;

                    //编辑状态出来的时候进行回显
                    if (!TextUtils.isEmpty(selectorBean.getProvince()) && !TextUtils.isEmpty(selectorBean.getCity())) {
                        // The two-level version of the city lookup: the province is found by name,
                        // then the city by text, and any failed lookup resets both indexes to 0.
                        try {
                            int province = -1;
                            for (int i = 0; i < options1Items.size(); i++) {
                                if (options1Items.get(i).getName().equals(selectorBean.getProvince())) {
                                    province = i;
                                    break;
                                }
                            }
                            int city = options2Items.get(province).indexOf(selectorBean.getCity());
                            selectorBean.setOptions1(province);
                            selectorBean.setOptions2(city);
                        } catch (Exception e) {
                            selectorBean.setOptions1(0);
                            selectorBean.setOptions2(0);
                        }
                    } else {
                        selectorBean.setOptions1(0);
                        selectorBean.setOptions2(0);
                    }
                    //选项选择器
                    pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = options1Items.get(options1).getPickerViewText()
                                    + " " + options2Items.get(options1).get(options2);
                            // The content is the province and city separated by a single space,
                            // unlike the hyphens of the three-level picker.
                            SelectorUtil.this.selectorBean.setContent(tx);
                            SelectorUtil.this.selectorBean.setOptions1(options1);
                            SelectorUtil.this.selectorBean.setOptions2(options2);
                            // Province and city are also stored as separate fields, which is what
                            // the preselection above reads on the next call.
                            SelectorUtil.this.selectorBean.setProvince(options1Items.get(options1).getPickerViewText());
                            SelectorUtil.this.selectorBean.setCity(options2Items.get(options1).get(options2));
                            listener.onCityClick(SelectorUtil.this.selectorBean);
                        }
                    })
                            .setCancelColor(0xFF9B9B9B)
                            .setSubmitColor(0xFF00C1C4)
                            .setContentTextSize(18)
                            .setSelectOptions(selectorBean.getOptions1(), selectorBean.getOptions2(), selectorBean.getOptions3())
                            .build();
                    pvOptions.setTitleText("选择城市");
                    // Only the province and city lists are passed here.
                    pvOptions.setPicker(options1Items, options2Items);
                    //弹出选择器
                    pvOptions.show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 初始化城市选择器数据
     */
    public void getCityData() {
        // Parsing runs on a new thread, so reading and flattening the asset file stays off the
        // calling thread. The results reach the fields only through the main-thread post at the
        // end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //解析数据

                String JsonData = getJson(context, "tree2.json");//获取assets目录下的json文件数据
                // Built in locals of the fields' names, then handed to the pickers all three at once
                // on the main thread. Index a of all three lists describes the same province.
                final ArrayList<CityJsonBean> options1Items = parseData(JsonData);//用Gson 转成实体
                final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
                final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
                // Walks the provinces, then each province's cities. For each province it builds
                // one list of city names and one list of region lists, in the same order as
                // getChildren.
                for (int a = 0; a < options1Items.size(); a++) {//遍历省份
                    ArrayList<String> options2Item = new ArrayList<>();
                    ArrayList<ArrayList<String>> options3Item = new ArrayList<>();
                    // Cities are read with getChildren without a null check, so each province
                    // entry in the file is expected to carry a children array.
                    for (int b = 0; b < options1Items.get(a).getChildren().size(); b++) {//遍历该省份的所有城市
                        options2Item.add(options1Items.get(a).getChildren().get(b).getName());
                        ArrayList<String> options3Item_Item = new ArrayList<>();
                        // A city with a null or empty children list still gets a one-item region
                        // list holding an empty string. This way options3Items.get(a).get(b)
                        // exists for every city and the third column keeps its indexes aligned.
                        if (options1Items.get(a).getChildren().get(b).getChildren() == null || options1Items.get(a).getChildren().get(b).getChildren().size() == 0) {
                            options3Item_Item.add("");//该城市没有地区时添加空项
                        } else {
                            for (int c = 0; c < options1Items.get(a).getChildren().get(b).getChildren().size(); c++) {//遍历该城市的所有地区
                                String region = options1Items.get(a).getChildren().get(b).getChildren().get(c).getName();
                                options3Item_Item.add(region);//添加该城市所有地区数据
                            }
                        }
                        options3Item.add(options3Item_Item);//添加该省所有地区数据
                    }
                    options2Items.add(options2Item);
                    options3Items.add(options3Item);
                }
                // The three fields are replaced together on the main thread, so a showSelector
                // call made there sees either the previous lists or all three new ones, never a
                // mix.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // These assignments replace the field lists, so a picker that is already
                        // shown keeps the old list objects.
                        SelectorUtil.this.options1Items = options1Items;
                        SelectorUtil.this.options2Items = options2Items;
                        SelectorUtil.this.options3Items = options3Items;
                    }
                });
            }
        }).start();
    }

    /**
     * 读取cityjson文件内容
     */
    public String getJson(Context context, String fileName) {
        // Lines are appended without their line breaks, which does not matter for JSON. On an
        // IOException, whatever was read so far is returned, possibly an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // The asset is read with the platform default charset through InputStreamReader.
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    /**
     * 解析cityjson
     *
     * @param result 获取cityjson文件的内容
     * @return 可用的city json对象
     */
    public ArrayList<CityJsonBean> parseData(String result) {
        // Each array element is converted to a CityJsonBean on its own with Gson. Any failure
        // stops the loop and returns the entries parsed before it, for example text that is not a
        // JSON array or an element that is not an object. Unreadable input therefore gives an
        // empty list.
        ArrayList<CityJsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                CityJsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityJsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Formats the date as year/month/day, with month and day zero-padded to two digits each.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

    /**
     * 选择器回调接口
     */
    public interface OnSelectedListener {
        /**
         * Called for every selector type once the user confirms, with the same bean that
         * showSelector stored and then updated.
         */
        void onCityClick(SelectorBean selectorBean);
    }

}
