/*
 * Gives each session its own copy of the HouseData DAO config, so the identity scope (the cache of
 * loaded entities) belongs to that session alone.
 */
package com.norlavo.baixiniu.db;

import com.norlavo.baixiniu.ui.project.house.db.HouseData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig houseDataDaoConfig;

    private final HouseDataDao houseDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initIdentityScope and clear() affect only this session, not the master's
        // shared config.
        houseDataDaoConfig = daoConfigMap.get(HouseDataDao.class).clone();
        houseDataDaoConfig.initIdentityScope(type);

        houseDataDao = new HouseDataDao(houseDataDaoConfig, this);

        // Registers the DAO under the entity class so the session's generic entity methods can
        // find it.
        registerDao(HouseData.class, houseDataDao);
    }

    public void clear() {
        // Empties this session's entity cache; later loads build fresh objects from the rows.
        houseDataDaoConfig.clearIdentityScope();
    }

    public HouseDataDao getHouseDataDao() {
        return houseDataDao;
    }

}
