-- The lending library's tables, its stored procedure and its two roles.
-- Loading it again leaves the data as it is.

CREATE TABLE IF NOT EXISTS roles (
  roleid INT PRIMARY KEY,
  name VARCHAR(50) NOT NULL,
  description VARCHAR(255),
  can_create BOOLEAN NOT NULL DEFAULT FALSE,
  can_read BOOLEAN NOT NULL DEFAULT FALSE,
  can_update BOOLEAN NOT NULL DEFAULT FALSE,
  can_delete BOOLEAN NOT NULL DEFAULT FALSE
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS users (
  userid INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(50) NOT NULL UNIQUE,
  password VARCHAR(100) NOT NULL,
  givenname VARCHAR(100) NOT NULL,
  familyname VARCHAR(100) NOT NULL,
  middleinitial CHAR(1) NULL,
  email VARCHAR(255),
  roleid INT NOT NULL,
  fines DECIMAL(10,2) NOT NULL DEFAULT 0,
  FOREIGN KEY (roleid) REFERENCES roles (roleid)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS authors (
  authorid INT AUTO_INCREMENT PRIMARY KEY,
  givenname VARCHAR(100) NOT NULL,
  familyname VARCHAR(100) NOT NULL
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS publishers (
  publisherid INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS titles (
  isbn VARCHAR(20) PRIMARY KEY,
  title VARCHAR(255) NOT NULL,
  authorid INT NOT NULL,
  publisherid INT NOT NULL,
  yearpublished INT,
  price DECIMAL(10,2) NOT NULL DEFAULT 0,
  FOREIGN KEY (authorid) REFERENCES authors (authorid),
  FOREIGN KEY (publisherid) REFERENCES publishers (publisherid)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS items (
  isbn VARCHAR(20) NOT NULL,
  itemnumber INT NOT NULL,
  available BOOLEAN NOT NULL DEFAULT TRUE,
  expired BOOLEAN NOT NULL DEFAULT FALSE,
  PRIMARY KEY (isbn, itemnumber),
  FOREIGN KEY (isbn) REFERENCES titles (isbn)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS loans (
  loanid INT AUTO_INCREMENT PRIMARY KEY,
  userid INT NOT NULL,
  isbn VARCHAR(20) NOT NULL,
  itemnumber INT NOT NULL,
  renewals INT NOT NULL DEFAULT 0,
  dateout DATETIME NOT NULL,
  datedue DATETIME NOT NULL,
  datereturned DATETIME NULL,
  FOREIGN KEY (userid) REFERENCES users (userid),
  FOREIGN KEY (isbn, itemnumber) REFERENCES items (isbn, itemnumber)
) ENGINE=InnoDB;

-- eventid is the kind of event; logid keys the row
CREATE TABLE IF NOT EXISTS eventlog (
  logid INT AUTO_INCREMENT PRIMARY KEY,
  eventid INT NOT NULL,
  userid INT,
  eventtime DATETIME NOT NULL,
  description VARCHAR(255)
) ENGINE=InnoDB;

-- Removes the returned loans of the member with the given username
CREATE OR REPLACE PROCEDURE removeOldLoans (IN uname VARCHAR(50))
  DELETE loans FROM loans JOIN users ON users.userid = loans.userid
  WHERE users.username = uname AND loans.datereturned IS NOT NULL;

INSERT IGNORE INTO roles VALUES
  (100, 'librarian', 'Library staff', TRUE, TRUE, TRUE, TRUE),
  (300, 'public member', 'A member of the public', FALSE, TRUE, FALSE, FALSE);
