#!/usr/bin/env bash
# Creates the catalogue (wso2_danhmuc) and credential (wso2_token) databases on the local MariaDB
# (port 3306, root, empty password) and loads their schema from src/main/resources/sql. Where no
# server answers, installs and starts Debian's mariadb-server first.
set -euo pipefail
cd "$(dirname "$0")/.."
ping_server() { mysqladmin -h 127.0.0.1 -P 3306 -u root ping >/dev/null 2>&1; }

if ! ping_server; then
	if [ ! -x /usr/sbin/mariadbd ]; then
		apt-get update -q
		DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
	fi
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
	for _ in $(seq 60); do mysqladmin -u root ping >/dev/null 2>&1 && break; sleep 1; done
	# a new install lets root in through the socket only: open the loopback address too
	mysql -u root -e "CREATE USER IF NOT EXISTS 'root'@'127.0.0.1' IDENTIFIED BY '';
		GRANT ALL PRIVILEGES ON *.* TO 'root'@'127.0.0.1' WITH GRANT OPTION;"
	ping_server
fi

for db in wso2_danhmuc wso2_token; do
	mysql -h 127.0.0.1 -P 3306 -u root -e "CREATE DATABASE IF NOT EXISTS $db CHARACTER SET utf8mb4"
	mysql -h 127.0.0.1 -P 3306 -u root "$db" < "src/main/resources/sql/$db.sql"
done
echo "MariaDB ready: wso2_danhmuc, wso2_token"
