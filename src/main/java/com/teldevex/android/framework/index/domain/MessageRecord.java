/*
 * A read-only entry for a latest message: id, name, category, amount, location as city and towns,
 * publish time and qualification. There are no setters, so values are filled reflectively.
 * publishTime is a boxed Long, so unboxing a missing value throws.
 */
package com.teldevex.android.framework.index.domain;

/**
 * 首页最新消息
 */
public class MessageRecord {

    private String id;

    private String name;

    private String category;

    /** 中标金额，为空时显示暂无 */
    private String biddingAmount;

    private String city;

    private String towns;

    /** 发布时间（毫秒） */
    private Long publishTime;

    /** 企业资质 */
    private String corpQua;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getBiddingAmount() {
        return biddingAmount;
    }

    public String getCity() {
        return city;
    }

    public String getTowns() {
        return towns;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public String getCorpQua() {
        return corpQua;
    }
}
