CREATE TABLE IF NOT EXISTS login_log (
    user_name VARCHAR(32),
    login_time DATETIME,
    remark VARCHAR(8),
    create_time DATETIME
);
CREATE TABLE IF NOT EXISTS visit_log (
    user_name VARCHAR(32),
    page VARCHAR(64),
    create_time DATETIME
);
