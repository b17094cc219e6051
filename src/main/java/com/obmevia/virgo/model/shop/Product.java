/*
 * Holds a product's info and its SKU list and answers attribute-selection questions about them.
 * Each SKU's attrSymbol is a comma-separated string of attribute-value ids. The methods parse
 * these strings to turn ids into display text, find the SKU for a chosen set of ids, and decide
 * which values occur or can be combined with the current choice. getInitedAttrVal marks and
 * reorders an attribute's value list in place. The createOrder methods turn a chosen SKU and a
 * quantity into order line objects.
 */
package com.obmevia.virgo.model.shop;

import android.text.TextUtils;

import app.ui.adapter.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Product {
    ProductInfo productInfo;
    List<ProductSkuInfo> skuInfos;

    /**
     * Only the two-argument constructor creates this; getInitedAttrVal sorts with it.
     */
    Comparator<ProductAttrVal> attrValComparator;

    public Product() {
    }

    public Product(ProductInfo productInfo, List<ProductSkuInfo> skuInfos) {
        this.productInfo = productInfo;
        this.skuInfos = skuInfos;
        // Puts activated values before non-activated ones and treats all other pairs as equal.
        // Collections.sort is stable, so each group keeps its original order: [a off, b on, c off]
        // becomes [b, a, c].
        attrValComparator = new Comparator<ProductAttrVal>() {
            @Override
            public int compare(ProductAttrVal lhs, ProductAttrVal rhs) {
                if (lhs.isActivated() && !rhs.isActivated())
                    return -1;
                if (!lhs.isActivated() && rhs.isActivated())
                    return 1;
                return 0;
            }
        };
    }


    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setSkuInfos(List<ProductSkuInfo> skuInfos) {
        this.skuInfos = skuInfos;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public List<ProductSkuInfo> getSkuInfos() {
        return skuInfos;
    }

    public List<ProductAttrName> getAttrNameList() {
        return productInfo == null ? null : productInfo.getAttrs();
    }

    /**
     * 获取属性映射表，主要是通过自定义规则抽取出attrValId和attrVal的键值对
     * <h5>e.g:</h5>
     * <p>这种形式:<br/>
     * color:blue,red<br>
     * size:s,m,l
     * <p>生成这种: [blue,red,s,m,l]
     * <p>去除了属性名,只包括属性id和属性值
     *
     * @return 转换后的属性--属性值列表
     */
    public Map<Integer, String> getAttrValMap() {
        List<ProductAttrName> attrNameList = getAttrNameList();
        Map<Integer, String> map = null;
        if (attrNameList != null && !attrNameList.isEmpty()) {
            // The map is null when there are no attribute names, and may still be empty if every
            // value list is empty. A later value with the same id overwrites an earlier one.
            map = new HashMap<>();
            for (ProductAttrName attrName : attrNameList) {
                List<ProductAttrVal> valueList = attrName.getValueList();
                if (valueList != null && !valueList.isEmpty()) {
                    for (ProductAttrVal pav : valueList) {
                        map.put(pav.attrValId, pav.attrVal);
                    }
                }
            }
        }
        return map;
    }

    /**
     * 根据拼好的规格字段找到相对应的文字描述
     * @param attrSymbol 拼好的规格字段
     * @return 规格描述,多个规格以,分隔
     */
    public String attrSymbol2Str(String attrSymbol) {
        String attrStr = null;
        if (!TextUtils.isEmpty(attrSymbol)) {
            Map<Integer, String> attrValMap = getAttrValMap();
            if (attrValMap != null && !attrValMap.isEmpty()) {
                List<Integer> attrValList = AppHelper.parseIntList(attrSymbol);
                if (attrValList != null && !attrValList.isEmpty()) {
                    StringBuilder strBuilder = new StringBuilder();
                    for (int i = 0; i < attrValList.size(); i++) {
                        int attrValId = attrValList.get(i);
                        // Ids that are not in the map add no text.
                        if (attrValMap.containsKey(attrValId)) {
                            strBuilder.append(attrValMap.get(attrValId));
                            if (i < attrValList.size() - 1)
                                strBuilder.append(",");
                        }
                    }
                    // When none of the ids is in the map, the result is an empty string, not null.
                    attrStr = strBuilder.toString();
                }
            }
        }
        return attrStr;
    }

    /**
     * Returns the image of the first SKU, in list order, whose attrSymbol contains the id.
     * Integer.parseInt throws NumberFormatException on any non-numeric piece; with "1, 2" the
     * piece " 2" fails.
     */
    public String getPreImgUrlByAttrValId(int attrValId) {
        if (skuInfos != null && !skuInfos.isEmpty()) {
            for (ProductSkuInfo skuInfo : skuInfos) {
                String attrSymbol = skuInfo.attrSymbol;
                if (attrSymbol != null) {
                    String[] attrValIdArr = attrSymbol.split(",");
                    for (String attrValIdStr : attrValIdArr) {
                        if (attrValId == Integer.parseInt(attrValIdStr)) {
                            return skuInfo.imageUrl;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds one symbol by sorting the ids with AppHelper.INTEGER_COMPARATOR and joining them with
     * commas, then returns the SKU whose attrSymbol equals it exactly. This only matches if the
     * stored symbols use the same order. The caller's list is sorted in place, so it must be
     * non-null and modifiable whenever there are SKUs.
     */
    public ProductSkuInfo getSkuInfoIdByAttrValIds(List<Integer> attrValIds) {
        if (skuInfos != null && !skuInfos.isEmpty()) {
            StringBuilder attrValIdBuilder = new StringBuilder();
            //确保属性值列表有序,规范拼接结果,"1,2,3"和"2,1,3"都会返回true
            Collections.sort(attrValIds, AppHelper.INTEGER_COMPARATOR);
            for (int i = 0; i < attrValIds.size(); i++) {
                attrValIdBuilder.append(attrValIds.get(i));
                if (i < attrValIds.size() - 1)
                    attrValIdBuilder.append(",");
            }
            // Exact string comparison: spacing or order that differs from the built symbol never
            // matches. Returns null when no SKU fits.
            for (ProductSkuInfo skuInfo : skuInfos) {
                if (attrValIdBuilder.toString().equals(skuInfo.attrSymbol)) {
                    return skuInfo;
                }
            }
        }
        return null;
    }

    /**
     * 判断指定属性值是否被选中,只要该属性值出现在skuInfos中一次,就返回true
     *
     * @param attrValId 属性的id
     * @return 如果属性值被选中, 返回true, 否则返回false
     */
    public boolean attrValIsSelected(int attrValId) {
        // "Selected" here means the id occurs in at least one SKU's attrSymbol. The scan and its
        // parse rules match getPreImgUrlByAttrValId.
        if (skuInfos != null && !skuInfos.isEmpty()) {
            for (ProductSkuInfo skuInfo : skuInfos) {
                String attrSymbol = skuInfo.attrSymbol;
                if (attrSymbol != null) {
                    String[] attrValIdArr = attrSymbol.split(",");
                    for (String attrValIdStr : attrValIdArr) {
                        if (attrValId == Integer.parseInt(attrValIdStr)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断两个属性是否都同时存在
     *
     * @param initAttrValId 初始要判断的属性id值
     * @param destAttrValId 目标属性id值
     * @return 都存在返回true, 否则返回false
     */
    public boolean isDestAttrValSelectable(int initAttrValId, int destAttrValId) {
        // True only when a single SKU contains both ids; ids that occur in different SKUs do not
        // count. When both ids are the same, any SKU that contains it qualifies.
        if (skuInfos != null) {
            for (ProductSkuInfo skuInfo : skuInfos) {
                if (!TextUtils.isEmpty(skuInfo.attrSymbol)) {
                    List<Integer> attrValIds = AppHelper.parseIntList(skuInfo.attrSymbol);
                    if (attrValIds.contains(initAttrValId) && attrValIds.contains(destAttrValId))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断目标属性值是否与初始列表中的每个属性值都同时存在
     *
     * @param initAttrValList 初始的属性值列表
     * @param destAttrValId   目标属性值id
     * @return 都存在返回true, 否则返回false, 如果参数列表为空,
     * 也返回true
     */
    public boolean isDestAttrValSelectable(List<ProductAttrVal> initAttrValList, int destAttrValId) {
        // A null SKU list returns false before the empty-list rule applies. Each initial value
        // only needs its own SKU containing the target, not one shared SKU. With SKUs "1,3" and
        // "2,3", target 3 is selectable from [1,2] even though no SKU holds all three.
        if (skuInfos == null)
            return false;
        if (initAttrValList != null && !initAttrValList.isEmpty()) {
            for (ProductAttrVal pav : initAttrValList) {
                if (!isDestAttrValSelectable(pav.attrValId, destAttrValId))
                    return false;
            }
        }
        return true;
    }

    /**
     * 初始化获取的属性值列表attrVal
     *
     * @param attrName 属性映射
     * @return 初始化后的属性值列表
     */
    public List<ProductAttrVal> getInitedAttrVal(ProductAttrName attrName) {
        // Changes and returns the attribute's own value list. Each value's activated and
        // selectable flags are both set to whether it occurs in any SKU, and the sort then moves
        // those values first. Returns null for a null attribute or an empty list.
        List<ProductAttrVal> initedList = null;
        if (attrName != null) {
            List<ProductAttrVal> valueList = attrName.valueList;
            if (valueList != null && !valueList.isEmpty()) {
                for (ProductAttrVal pav : valueList) {
                    int valId = pav.getAttrValId();
                    boolean isSelected = attrValIsSelected(valId);
                    pav.setActivated(isSelected);
                    pav.setSelectable(isSelected);
                }
                Collections.sort(valueList, attrValComparator);
                initedList = valueList;
            }
        }
        return initedList;
    }

    /**
     * Copies the SKU's ids, name and image into a new order line. The attributes text comes from
     * attrSymbol2Str, which is null for an empty symbol or when there are no attribute values.
     */
    public OrderCommodityEntity createOrderCommodity(ProductSkuInfo skuInfo, int number) {
        if (skuInfo == null)
            return null;
        OrderCommodityEntity commodityEntity = new OrderCommodityEntity();
        commodityEntity.setSkuId(skuInfo.getSkuId());
        commodityEntity.setPid(skuInfo.getPid());
        commodityEntity.setNumber(number);
        // The unit price, as in the cart and in orders; readers multiply by the number.
        commodityEntity.setPrice(skuInfo.getDiscountPrice());
        commodityEntity.setProductName(skuInfo.getProductName());
        commodityEntity.setImage(skuInfo.getImageUrl());
        commodityEntity.setAttributes(attrSymbol2Str(skuInfo.getAttrSymbol()));
        return commodityEntity;
    }
    /**
     * Wraps a single line from createOrderCommodity and takes the currency from productInfo, so
     * productInfo must be set before this call.
     */
    public OrderCommodityWrap createOrderCommodityWrap(ProductSkuInfo skuInfo, int number) {
        if (skuInfo == null)
            return null;
        OrderCommodityWrap commodityEntity = new OrderCommodityWrap();
        List<OrderCommodityEntity> commodityEntityList = new ArrayList<>();
        commodityEntityList.add(createOrderCommodity(skuInfo,number));
        commodityEntity.setCommodityList(commodityEntityList);
        commodityEntity.setCurrencyType(productInfo.getCurrency());
        return commodityEntity;
    }
}
