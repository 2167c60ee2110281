/*
 * One unit of work over the shared database: for each of the seven entity types it copies the
 * master's DaoConfig, gives the copy its own identity scope, builds the DAO on that copy and
 * registers the DAO under the entity class. The generic session methods use that registration to
 * route an entity to its DAO, and the typed getters return the same DAO instances for the whole
 * session. clear empties every identity scope, so later reads go back to the database.
 */
package com.rensaza.phone.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each DAO is kept beside its config because clear reaches the identity scope through the
     * config, not through the DAO.
     */
    private final FantasticFourDao fantasticFourDao;
    private final DaoConfig fantasticFourDaoConfig;
    private final BlockLogDao blockLogDao;
    private final DaoConfig blockLogDaoConfig;
    private final ReportIncomingDao reportIncomingDao;
    private final DaoConfig reportIncomingDaoConfig;
    private final SettingDao settingDao;
    private final DaoConfig settingDaoConfig;
    private final PrivacyRecordDao privacyRecordDao;
    private final DaoConfig privacyRecordDaoConfig;
    private final PrivacyNumberDao privacyNumberDao;
    private final DaoConfig privacyNumberDaoConfig;
    private final LogMessageDao logMessageDao;
    private final DaoConfig logMessageDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives each session its own identity scope instead of sharing the master's config
        // and cache; if DaoMaster did not register this DAO class, get returns null and clone
        // throws NullPointerException.
        fantasticFourDaoConfig = daoConfigMap.get(FantasticFourDao.class).clone();
        fantasticFourDaoConfig.initIdentityScope(type);

        // Built after initIdentityScope so the DAO is created with this session's scope already in
        // place.
        fantasticFourDao = new FantasticFourDao(fantasticFourDaoConfig, this);

        blockLogDaoConfig = daoConfigMap.get(BlockLogDao.class).clone();
        blockLogDaoConfig.initIdentityScope(type);

        blockLogDao = new BlockLogDao(blockLogDaoConfig, this);

        reportIncomingDaoConfig = daoConfigMap.get(ReportIncomingDao.class).clone();
        reportIncomingDaoConfig.initIdentityScope(type);

        reportIncomingDao = new ReportIncomingDao(reportIncomingDaoConfig, this);

        settingDaoConfig = daoConfigMap.get(SettingDao.class).clone();
        settingDaoConfig.initIdentityScope(type);

        settingDao = new SettingDao(settingDaoConfig, this);

        privacyRecordDaoConfig = daoConfigMap.get(PrivacyRecordDao.class).clone();
        privacyRecordDaoConfig.initIdentityScope(type);
        privacyRecordDao = new PrivacyRecordDao(privacyRecordDaoConfig, this);

        privacyNumberDaoConfig = daoConfigMap.get(PrivacyNumberDao.class).clone();
        privacyNumberDaoConfig.initIdentityScope(type);
        privacyNumberDao = new PrivacyNumberDao(privacyNumberDaoConfig, this);

        logMessageDaoConfig = daoConfigMap.get(LogMessageDao.class).clone();
        logMessageDaoConfig.initIdentityScope(type);
        logMessageDao = new LogMessageDao(logMessageDaoConfig, this);

        // Registration maps each entity class to its DAO so that session-level insert, update,
        // load and delete reach the right table; an entity class missing here cannot be used
        // through those methods.
        registerDao(FantasticFour.class, fantasticFourDao);
        registerDao(BlockLog.class, blockLogDao);
        registerDao(ReportIncoming.class, reportIncomingDao);
        registerDao(Setting.class, settingDao);
        registerDao(PrivacyRecord.class, privacyRecordDao);
        registerDao(PrivacyNumber.class, privacyNumberDao);
        registerDao(LogMessage.class, logMessageDao);
    }

    public void clear() {
        // Drops cached entities only; rows in the database are untouched.
        fantasticFourDaoConfig.getIdentityScope().clear();
        blockLogDaoConfig.getIdentityScope().clear();
        reportIncomingDaoConfig.getIdentityScope().clear();
        settingDaoConfig.getIdentityScope().clear();
        privacyRecordDaoConfig.getIdentityScope().clear();
        privacyNumberDaoConfig.getIdentityScope().clear();
        logMessageDaoConfig.getIdentityScope().clear();
    }

    public BlockLogDao getBlockLogDao() {
        return blockLogDao;
    }

    public FantasticFourDao getFantasticFourDao() {
        return fantasticFourDao;
    }

    public LogMessageDao getLogMessageDao() {
        return logMessageDao;
    }

    public PrivacyNumberDao getPrivacyNumberDao() {
        return privacyNumberDao;
    }

    public PrivacyRecordDao getPrivacyRecordDao() {
        return privacyRecordDao;
    }

    public ReportIncomingDao getReportIncomingDao() {
        return reportIncomingDao;
    }

    public SettingDao getSettingDao() {
        return settingDao;
    }

}
