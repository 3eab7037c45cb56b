// Stand-in for the absent cocos2d-android engine: CCSpawn (children in parallel).
package org.cocos2d.a.c;

public class k extends org.cocos2d.a.a.a_2 {
    private org.cocos2d.a.a.a_2[] list;
    private boolean[] done;

    public static k a(org.cocos2d.a.a.a_2... actions) {
        k s = new k();
        s.list = actions;
        return s;
    }

    @Override
    protected void z_begin() {
        done = new boolean[list.length];
        for (org.cocos2d.a.a.a_2 a : list) a.z_start(z_target);
    }

    @Override
    public double z_step(double dt) {
        double left = dt;
        boolean all = true;
        for (int n = 0; n < list.length; n++) {
            if (done[n]) continue;
            double l = list[n].z_step(dt);
            if (l < 0) all = false;
            else {
                done[n] = true;
                left = Math.min(left, l);
            }
        }
        return all ? left : -1;
    }

    @Override
    public void z_stop() {
        for (int n = 0; n < list.length; n++) if (!done[n]) list[n].z_stop();
    }
}
