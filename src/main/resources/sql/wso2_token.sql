-- Credentials behind jndi/wso2_token: one row per caller (appId) and its secret key.
CREATE TABLE IF NOT EXISTS Token (
	username VARCHAR(100) NOT NULL,
	token VARCHAR(255) NOT NULL,
	PRIMARY KEY (username, token)
) DEFAULT CHARSET = utf8mb4;
