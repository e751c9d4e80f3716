#!/usr/bin/env bash
# Installs MariaDB when missing, starts it on 127.0.0.1:3306 and (re)creates the rule platform
# database `re` (user re / re123) with its schema and demo data. Run as root.
set -euo pipefail
cd "$(dirname "$0")/.."
db=re/src/main/resources/db

if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi

# The code names its tables in upper and lower case.
cat > /etc/mysql/mariadb.conf.d/60-rule-platform.cnf <<'CNF'
[mysqld]
lower_case_table_names = 1
bind-address = 127.0.0.1
character-set-server = utf8mb4
collation-server = utf8mb4_general_ci
CNF

if ! mariadb-admin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null || service mariadb restart >/dev/null
elif [ "$(mariadb -N -e 'select @@lower_case_table_names')" != 1 ]; then
  service mariadb restart >/dev/null
fi
for i in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done

mariadb <<'SQL'
drop database if exists re;
create database re character set utf8mb4 collate utf8mb4_general_ci;
create user if not exists 're'@'localhost' identified by 're123';
create user if not exists 're'@'127.0.0.1' identified by 're123';
grant all on re.* to 're'@'localhost';
grant all on re.* to 're'@'127.0.0.1';
SQL
mariadb --default-character-set=utf8mb4 re < "$db/schema.sql"
mariadb --default-character-set=utf8mb4 re < "$db/demo-data.sql"
echo "MariaDB is up with the rule platform database re"
