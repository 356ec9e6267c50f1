/*
 * Dependency graph that wires the file group download components from six modules. The constructor
 * builds every provider once, most wrapped by qy.a, and stores them in final fields. The entry
 * point a() then assembles an ia0 by pulling values from those providers and building fresh helper
 * objects. The private builders d() and e() run again for each consumer, so a single a() call
 * creates five ic0 and two a80 instances, because each d() also calls e().
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.Executor;

public final class xc0 extends ie0 {
    private final xc0 b = this;
    private final cz<dd0> d;
    private final cz<Executor> m;
    private final cz<eb0> x;
    private final cz<h3_2<v40>> w;
    private final cz<Uri> z;
    private final cz<ab0> B;
    private final cz<u80> F;
    private final cz<df0> c;
    private final cz<l90> r;
    private final cz<y00> g;
    private final cz<yk0<n30>> J;
    private final cz<Uri> C;
    private final cz<Context> e;
    private final cz<tb0> q;
    private final cz<h3_2<xf0>> v;
    /**
     * Context module; its a() supplies the Context for each built component and is called anew for
     * every one.
     */
    private final sc0 a;
    private final cz<zf0> u;
    private final cz<ni0> j;
    private final cz<yk0<d30>> D;
    private final cz<bf0> K;
    private final cz<Uri> o;
    private final cz<h3_2<b4_2<dg0>>> I;
    private final cz<ab0> E;
    private final cz<yk0<u30>> l;
    private final cz<yk0<u30>> p;
    private final cz<Uri> i;
    private final cz<tb0> n;
    private final cz<nc0> y;
    private final cz<b4_2<i50>> t;
    private final cz<pc0> h;
    private final cz<kc0> s;
    private final cz<b80> G;
    private final cz<h3_2<u40>> H;
    private final cz<cb0> k;
    private final cz<h3_2<String>> f;
    private final cz<yk0<d30>> A;

    /**
     * Provider order matters: each final field is assigned before it is handed to another
     * provider's constructor, since Java rejects reading a blank final field before assignment.
     * Four uri providers (i, o, z, C) are each paired with a storage provider from storageModule
     * (l, p, A, D), and those storage providers share j, c, k and f.
     */
    xc0(sc0 contextModule, yc0 extensionModule, bd0 executorModule, ed0 baseModule, yd0 storageModule, wc0 extraModule) {
        this.a = contextModule;
        c = qy.a(new nd0(baseModule));
        d = qy.a(new xd0(baseModule));
        e = new tc0(contextModule);
        f = qy.a(new qd0(baseModule));
        g = qy.a(new pd0(baseModule));
        h = new qc0(e, d, f, g);
        i = qy.a(new he0(e, f));
        j = qy.a(new wd0(baseModule));
        k = new db0(g);
        l = qy.a(new ce0(storageModule, e, i, j, c, k, f));
        m = qy.a(new cd0(executorModule));
        n = qy.a(new ld0(e, d, l, m, g));
        o = qy.a(new ge0(e, f));
        p = qy.a(new ae0(storageModule, e, o, j, c, k, f));
        q = qy.a(new jd0(e, d, p, m, g));
        // The m90 is kept in r and is also wrapped by ud0 into s, which consumers of kc0 read. It
        // uses both tb0 providers and the uris i and o.
        m90 fileMetadataSource = new m90(e, c, h, n, q, i, o, k, j, m, g);
        r = fileMetadataSource;
        s = qy.a(new ud0(fileMetadataSource));
        t = qy.a(new ad0(extensionModule));
        u = qy.a(new td0(baseModule));
        v = qy.a(new md0(baseModule));
        w = qy.a(new zc0(extensionModule));
        x = qy.a(gd0.a());
        y = new oc0(e, x, d, f, m);
        z = qy.a(new ee0(e, f));
        A = qy.a(new be0(storageModule, e, z, j, c, k, f));
        B = qy.a(new kd0(e, x, d, A, m));
        C = qy.a(new de0(e, f));
        D = qy.a(new zd0(storageModule, e, C, j, c, k, f));
        E = qy.a(new id0(e, x, d, D, m, g));
        // Likewise, the w80 is stored in F and wrapped by od0 into G; it combines the nc0, both
        // ab0 providers and the uris z and C.
        w80 groupSource = new w80(c, y, B, E, z, C, k, j, m, g);
        F = groupSource;
        G = qy.a(new od0(groupSource));
        H = qy.a(new fd0(baseModule, e));
        I = qy.a(new vd0(baseModule));
        J = qy.a(new fe0(storageModule, e, f));
        K = qy.a(new sd0(J, x, m));
    }

    /**
     * Returns a new vc0 built with a null argument.
     */
    public static vc0 c() {
        return new vc0(null);
    }

    @Override
    public final df0 b() {
        return c.zzb();
    }

    /**
     * Builds a new a80 on every call, each with its own ic0 from e(), so callers never share one.
     */
    private final a80 d() {
        Context context = a.a();
        ry.a(context);
        df0 config = c.zzb();
        dd0 registry = d.zzb();
        b80 groupStore = G.zzb();
        ic0 fileManager = e();
        eb0 keyCodec = x.zzb();
        h3_2<u40> monitor = H.zzb();
        Executor executor = m.zzb();
        h3_2<String> instanceName = f.zzb();
        ni0 storage = j.zzb();
        h3_2<b4_2<dg0>> listeners = I.zzb();
        y00 flags = g.zzb();
        return new a80(context, config, registry, groupStore, fileManager, keyCodec, monitor, executor, instanceName, storage, listeners, flags, null, null);
    }

    /**
     * Builds a new ic0 with its own xe0 downloader. The downloader gets separate reads of the same
     * providers (context, storage j, executor m, flags g) rather than reusing the values fetched
     * for ic0.
     */
    private final ic0 e() {
        Context context = a.a();
        ry.a(context);
        dd0 registry = d.zzb();
        kc0 fileMetadata = s.zzb();
        ni0 storage = j.zzb();
        Context downloaderContext = a.a();
        ry.a(downloaderContext);
        b4_2<i50> handlers = t.zzb();
        ni0 downloaderStorage = j.zzb();
        zf0 policy = u.zzb();
        h3_2<xf0> downloaderTracker = v.zzb();
        Executor downloaderExecutor = m.zzb();
        y00 downloaderFlags = g.zzb();
        xe0 downloader = new xe0(downloaderContext, handlers, downloaderStorage, policy, downloaderTracker, downloaderExecutor, downloaderFlags);
        h3_2<v40> validator = w.zzb();
        h3_2<xf0> tracker = v.zzb();
        df0 config = c.zzb();
        b80 groupStore = G.zzb();
        h3_2<String> instanceName = f.zzb();
        Executor executor = m.zzb();
        return new ic0(context, registry, fileMetadata, storage, downloader, validator, tracker, config, groupStore, instanceName, executor, null, null);
    }

    @Override
    public final ia0 a() {
        // Each nested component (l50, ef0, ze0, cf0) is built inline from fresh provider reads.
        // The Context is fetched and passed through ry.a separately for each component that takes
        // one.
        Context context = this.a.a();
        ry.a(context);
        df0 config = c.zzb();
        ic0 callbackComponent = e();
        kc0 fileMetadata = s.zzb();
        a80 rpcComponent = d();
        b80 groupStore = G.zzb();
        Context cleanupContext = this.a.a();
        ry.a(cleanupContext);
        b80 cleanupGroupStore = G.zzb();
        ic0 cleanupFileManager = e();
        kc0 cleanupFileMetadata = s.zzb();
        df0 cleanupConfig = c.zzb();
        eb0 keyCodec = x.zzb();
        ni0 cleanupStorage = j.zzb();
        h3_2<String> cleanupInstanceName = f.zzb();
        dd0 cleanupRegistry = d.zzb();
        Executor cleanupExecutor = m.zzb();
        y00 cleanupFlags = g.zzb();
        l50 callback2Component = new l50(cleanupContext, cleanupGroupStore, cleanupFileManager, cleanupFileMetadata, cleanupConfig, keyCodec, cleanupStorage, cleanupInstanceName, cleanupRegistry, cleanupExecutor, cleanupFlags, null, null);
        dd0 registry = d.zzb();
        Context migrationContext = this.a.a();
        ry.a(migrationContext);
        b80 migrationGroupStore = G.zzb();
        ic0 migrationFileManager = e();
        ni0 migrationStorage = j.zzb();
        df0 migrationConfig = c.zzb();
        dd0 migrationRegistry = d.zzb();
        h3_2<String> migrationInstanceName = f.zzb();
        Executor migrationExecutor = m.zzb();
        y00 migrationFlags = g.zzb();
        ef0 migration = new ef0(migrationContext, migrationGroupStore, migrationFileManager, migrationStorage, migrationConfig, migrationRegistry, migrationInstanceName, migrationExecutor, migrationFlags, null, null);
        a80 rpcComponent2 = d();
        b80 taskGroupStore = G.zzb();
        df0 taskConfig = c.zzb();
        Executor taskExecutor = m.zzb();
        y00 taskFlags = g.zzb();
        // ze0 gets its own a80 from a second d() call, separate from the rpcComponent passed to
        // ia0.
        ze0 taskComponent = new ze0(rpcComponent2, taskGroupStore, taskConfig, taskExecutor, taskFlags, null);
        Context statusContext = this.a.a();
        ry.a(statusContext);
        df0 statusConfig = c.zzb();
        h3_2<String> statusInstanceName = f.zzb();
        y00 statusFlags = g.zzb();
        cf0 statusReader = new cf0(statusContext, statusConfig, statusInstanceName, statusFlags, null);
        h3_2<String> instanceName = f.zzb();
        Executor executor = m.zzb();
        h3_2<b4_2<dg0>> listeners = I.zzb();
        y00 flags = g.zzb();
        bf0 aggregator = K.zzb();
        return new ia0(context, config, callbackComponent, fileMetadata, rpcComponent, groupStore, callback2Component, registry, migration, taskComponent, statusReader, instanceName, executor, listeners, flags, aggregator, null, null);
    }
}
