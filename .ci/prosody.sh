#!/bin/bash
# Local XMPP server for the app's chat (ApiUrls.imHost = localhost): Debian's prosody on 127.0.0.1:5222,
# no TLS, VirtualHost "localhost" with the multi-user rooms at conference.localhost.
# The app logs in with its userid and the token the server replacement issued; every token issued
# for a user stays a valid password, so test processes sharing this server don't lock each other out.
#   .ci/prosody.sh                           starts it unless it runs already (idempotent)
#   .ci/prosody.sh register <userid> <token>  accepts the token as the user's password
set -euo pipefail
DIR=${PROSODY_DIR:-/tmp/bratetix-prosody}
CFG=$DIR/prosody.cfg.lua
if [ "${1:-}" = register ]; then
  [[ "$2" =~ ^[A-Za-z0-9_-]+$ && "$3" =~ ^[A-Za-z0-9_-]+$ ]] || { echo "bad user or token" >&2; exit 1; }
  mkdir -p "$DIR/tokens/$2"
  touch "$DIR/tokens/$2/$3"
  exit 0
fi
if ! command -v prosody >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
fi
mkdir -p "$DIR/data" "$DIR/tokens" "$DIR/modules"
cat > "$DIR/modules/mod_auth_tokens.lua" <<'LUA'
-- Password check against the tokens .ci/prosody.sh register wrote: DIR/tokens/<user>/<token>.
local new_sasl = require "util.sasl".new;
local dir = module:get_option_string("token_dir");
local provider = {};

local function valid(s)
	return s ~= nil and s:match("^[%w_-]+$") ~= nil;
end

function provider.test_password(username, password)
	if valid(username) and valid(password) then
		local f = io.open(dir .. "/" .. username .. "/" .. password, "r");
		if f then
			f:close();
			return true;
		end
	end
	return nil, "Auth failed. Invalid username or password.";
end

function provider.user_exists(username)
	local f = valid(username) and io.open(dir .. "/" .. username .. "/.", "r");
	if f then
		f:close();
		return true;
	end
	return false;
end

function provider.get_sasl_handler()
	return new_sasl(module.host, {
		plain_test = function(sasl, username, password, realm)
			return provider.test_password(username, password) == true, true;
		end
	});
end

module:provides("auth", provider);
LUA
# each caller writes its own copy: test processes start side by side
NEW=$(mktemp "$CFG.XXXXXX")
cat > "$NEW" <<CFG
prosody_user = "$(id -un)"
run_as_root = true
pidfile = "$DIR/prosody.pid"
data_path = "$DIR/data"
plugin_paths = { "$DIR/modules" }
log = { info = "$DIR/prosody.log" }
certificates = "$DIR"
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix" }
modules_disabled = { "s2s" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "tokens"
token_dir = "$DIR/tokens"
VirtualHost "localhost"
Component "conference.localhost" "muc"
CFG
running=false
if [ -f "$DIR/prosody.pid" ] && kill -0 "$(cat "$DIR/prosody.pid")" 2>/dev/null; then running=true; fi
if ! cmp -s "$NEW" "$CFG"; then
  mv "$NEW" "$CFG"
  # a changed configuration takes a restart
  if $running; then kill "$(cat "$DIR/prosody.pid")"; sleep 1; running=false; fi
else
  rm "$NEW"
fi
$running && exit 0
prosody --config "$CFG" -D >/dev/null 2>&1
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
  sleep 0.1
done
echo "prosody did not start, see $DIR/prosody.log" >&2
exit 1
