/*
 * Serves a host's record from the store given at construction, and falls back to DNSResolver when
 * the stored record is a miss and the caller allows it. The four-argument a only delegates to the
 * store. The five-argument a tests that result with isMiss; on a hit it increments the atomic
 * counter g under a_3 and logs the running total. On a fetched miss it hands the new record to the
 * store's b before returning it, and any Exception or Error yields null.
 */
package com.alibaba.pdns.v;

import com.alibaba.pdns.DNSResolver;
import com.alibaba.pdns.r.e;

public class b implements a {
    /**
     * 数据缓存类
     */
    private e store;


    public b(e store) {
        this.store = store;
    }

    /**
     * A record counts as a miss when it is null, its n array is null, or n has no entries.
     */
    private boolean isMiss(com.alibaba.pdns.model.a data) {
        return data == null || data.n == null || data.n.length == 0;
    }
    /**
     * 获取缓存的数据
     *
     * @param host   域名
     * @param bizKey 业务标示
     * @param client 客户端IP
     */
    @Override
    public com.alibaba.pdns.model.a a(final String host, final String bizKey, final String client, boolean isUseExpiredIps) {
        // With no store every lookup yields null, which the five-argument a then treats as a miss.
        if (this.store != null) {
            return this.store.a(host, bizKey, client, isUseExpiredIps);
        }
        return null;
    }

    /**
     * 获取缓存的数据
     *
     * @param host            域名
     * @param bizKey          HttpDns数据位标识
     * @param client          客户端IP
     * @param isUseExpiredIps 是否使用过期域名
     * @param isOpenHttp      缓存为空时是否通过 DNSResolver 重新获取
     */
    @Override
    public com.alibaba.pdns.model.a a(String host, String bizKey, String client, boolean isUseExpiredIps, boolean isOpenHttp) {
        try {
            com.alibaba.pdns.model.a data = a(host, bizKey, client, isUseExpiredIps);
            // A miss returns null when isOpenHttp is false, and also when store is null, because
            // the fetched record is returned only inside the store branch.
            if (isMiss(data)) {
                if (isOpenHttp) {
                    data = DNSResolver.getInstance().getPDnsData(host, client);
                    if (this.store != null) {
                        this.store.b(data);
                        return data;
                    }
                }
            } else {
                if (data.a_3 != null) {
                    data.a_3.g.incrementAndGet();
                    com.alibaba.pdns.u.a.a("命中缓存的次数" + data.a_3.g.longValue());
                }
                return data;
            }
        } catch (Exception | Error e) {
            if (com.alibaba.pdns.u.a.a) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
